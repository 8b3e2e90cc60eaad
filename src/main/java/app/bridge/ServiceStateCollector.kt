package app.bridge

import com.evrodex.MainActivity
import effects.ActivityCollector
import functions.SelectorFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.EmptyCoroutineContext

class ServiceStateCollector(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val source = activity.stateSource
        // With no stateSource, or when the built flow is null, the activity's collector is never
        // attached and this returns at once.
        if (source != null) {
            val producer = SourceEventProducer(source, null)
            val upstream = Y6.c_2(producer, EmptyCoroutineContext, -2, BufferOverflow.SUSPEND)

            val selector = SelectorFunction(23)

            val body = Y6.p_2(selector, upstream, null)

            val flow = Y6.P_2.g(Y6.K_2(body))
            if (flow != null) {
                flow.collect(ActivityCollector(2, activity))
            }
        }
    }
}
