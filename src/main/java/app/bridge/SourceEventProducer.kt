package app.bridge

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Sends each value of the activity's service-state LiveData into the flow until it is closed. */
class SourceEventProducer(private val source: LiveData<*>, continuation: Continuation<*>?) : suspend (ProducerScope<Any?>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Any?>) {
        // trySend drops a value rather than suspending when the channel can't take it.
        val observer = Observer<Any?> { scope.trySend(it) }
        // observeForever must be called on the main thread.
        withContext(Dispatchers.Main) { source.observeForever(observer) }
        // The observer stays registered until the flow's collector closes.
        scope.awaitClose { source.removeObserver(observer) }
    }
}
