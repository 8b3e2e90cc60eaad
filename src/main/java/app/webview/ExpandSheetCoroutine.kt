package app.webview

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal class ExpandSheetCoroutine(
    val modalSheetState: SheetState
) {
    /**
     * Suspends until the show animation finishes or is cancelled.
     */
    suspend fun run() {
        // Goes to the partially expanded state when the sheet has one, otherwise expands fully
        modalSheetState.show()
    }
}
