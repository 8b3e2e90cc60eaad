package app.webview

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

@OptIn(ExperimentalMaterial3Api::class)
internal class ExpandSheetCoroutine(
    val modalSheetState: SheetState
) : suspend (CoroutineScope) -> Unit {
    /** Java launches it with a trailing continuation, which is not needed here. */
    constructor(modalSheetState: SheetState, continuation: Continuation<*>?) : this(modalSheetState)

    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * Suspends until the show animation finishes or is cancelled.
     */
    suspend fun run() {
        // Goes to the partially expanded state when the sheet has one, otherwise expands fully
        modalSheetState.show()
    }
}
