/*
 * Waits for the repository fetch, then clears the flag; a throwing fetch leaves it set.
 */
package app.webview

import androidx.compose.runtime.MutableState
import data.Repository

suspend fun resumeActionFour(repository: Repository, stateHolder: MutableState<Boolean>) {
    repository.fetch()
    stateHolder.value = false
}
