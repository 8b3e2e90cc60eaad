package app.dispatch

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Runs its tasks one at a time, in order, on [executor]; each task starts the next when it ends
 * (TaskRunnable kind 4). Room's own transaction executor is internal to Room.
 */
class TransactionExecutor(private val executor: Executor) : Executor {
    /**
     * Both fields are guarded by this object's lock, since execute and scheduleNext are both
     * synchronized.
     */
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.offer(TaskRunnable(4, command, this))
        // A new task starts only when none is running. Otherwise, the running task's end calls
        // scheduleNext.
        if (active == null) scheduleNext()
    }

    @Synchronized
    fun scheduleNext() {
        // An empty queue sets active to null, so the next execute starts its task at once.
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
