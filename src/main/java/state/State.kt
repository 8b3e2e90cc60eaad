package state

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * A snapshot state: writes recompose the composables that read it.
 */
fun <T> createState(initial: T): MutableState<T> = mutableStateOf(initial)
