/*
 * Turns the activity's stateSource into a callback flow, maps each value through
 * SelectorFunction(23), drops values equal to the one before and collects the rest with
 * ActivityCollector(2, activity). With no stateSource nothing is collected and the call returns at
 * once.
 */
package app.bridge

import com.evrodex.MainActivity
import effects.ActivityCollector
import functions.SelectorFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class ServiceStateCollector(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val source = activity.stateSource
        if (source != null) {
            val producer = SourceEventProducer(source, null)
            val upstream = callbackFlow(producer)

            val selector = SelectorFunction(23)

            val body = upstream.map { selector(it) }

            val flow = body.distinctUntilChanged()
            if (flow != null) {
                flow.collect(ActivityCollector(2, activity))
            }
        }
    }
}
