// Stand-in for the ad service's app-open ad state: whether an ad is showing.
package ads

import androidx.compose.runtime.mutableStateOf

class AdViewModel {
    val isShowing = mutableStateOf(false)
}
