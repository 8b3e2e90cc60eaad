/*
 * Holds the state of a suspending ConnectivityMonitor.execute call. On resumption it stores the
 * incoming result and sets the top bit of suspendState. It then calls execute again, passing null
 * and false arguments and this continuation.
 */
package app.bridge;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public final ConnectivityMonitor monitor;
    public int suspendState;

    public Object result;

    public SuspendContinuation(ConnectivityMonitor networkMonitor, ContinuationImpl continuation) {
        super(continuation);
        this.monitor = networkMonitor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendState |= 0x80000000;
        return this.monitor.execute(null, null, false, null, this);
    }
}
