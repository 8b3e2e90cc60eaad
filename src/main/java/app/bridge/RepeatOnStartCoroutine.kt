/*
 * Coroutine body that runs one ServiceStateCollector each time the activity's lifecycle reaches
 * STARTED; repeatOnLifecycle cancels that run when the lifecycle drops below STARTED and suspends
 * until the lifecycle is destroyed.
 */
package app.bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.evrodex.MainActivity
import kotlinx.coroutines.CoroutineScope

class RepeatOnStartCoroutine(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val collector = ServiceStateCollector(activity)
        activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, collector)
    }
}
