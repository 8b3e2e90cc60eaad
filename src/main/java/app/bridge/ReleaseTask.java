/*
 * All three jobs share five untyped Object slots, and run casts them back according to mode. Each
 * constructor's slot order must therefore match the casts in its case. Mode 2 also updates
 * TrackSink's static pending-release counter and executor, guarded by TrackSink.releaseLock, which
 * other releases share.
 */
package app.bridge;

import android.media.AudioTrack;
import android.os.Handler;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Operation;
import androidx.work.Tracer;

import com.evrodex.MainActivity;

import audio.TrackConfig;
import audio.TrackSink;
import callbacks.DispatchTask;
import kotlin.jvm.functions.Function0;
import listeners.AudioListener;
import sync.Condition;

/**
 * One Runnable with three jobs picked by constructor: 0 calls DeviceInfo.process, 1 calls
 * WorkManager's launchOperation body, 2 releases an AudioTrack. Each constructor stores its arguments in different
 * fields.
 */
public final class ReleaseTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * This constructor stores track, listener, handler, config and condition in slot order. The
     * listener may be null, because run checks it before posting.
     */
    public ReleaseTask(AudioTrack audioTrack, AudioListener listener, Handler handler, TrackConfig config,
            Condition condition) {
        this.mode = 2;
        this.first = audioTrack;
        this.second = listener;
        this.third = handler;
        this.fourth = config;
        this.fifth = condition;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Mode 0 reads the slots out of order: first, then fourth as the activity, then
                // second, third and fifth. It always passes null as the final argument.
                DeviceInfo.process((String) this.first, (MainActivity) this.fourth, (String) this.second, (String) this.third, (WebAppController) this.fifth, null);
                return;
            case 1:
                // Traces the label around the block, then posts the outcome to the state and the
                // future
                Tracer tracer = (Tracer) this.second;
                MutableLiveData<Operation.State> state = (MutableLiveData<Operation.State>) this.fourth;
                CallbackToFutureAdapter.Completer<Operation.State.SUCCESS> completer = (CallbackToFutureAdapter.Completer<Operation.State.SUCCESS>) this.fifth;
                // traced is read only once, so beginSection and endSection stay paired even if
                // tracing is switched on or off while the block runs.
                boolean traced = tracer.isEnabled();
                try {
                    if (traced) {
                        tracer.beginSection((String) this.first);
                    }
                    ((Function0<?>) this.third).invoke();
                    // SUCCESS is posted to the LiveData and set on the future only when the block
                    // returns normally.
                    state.postValue(Operation.SUCCESS);
                    completer.set(Operation.SUCCESS);
                } catch (Throwable t) {
                    // Any Throwable from beginSection or the block becomes a FAILURE state and
                    // fails the future instead of escaping run.
                    state.postValue(new Operation.State.FAILURE(t));
                    completer.setException(t);
                } finally {
                    if (traced) {
                        tracer.endSection();
                    }
                }
                return;
            default:
                // Releases the audio track, then notifies the listener and shuts the shared
                // release executor down once no release is pending
                AudioTrack audioTrack = (AudioTrack) this.first;
                AudioListener listener = (AudioListener) this.second;
                Handler handler = (Handler) this.third;
                TrackConfig config = (TrackConfig) this.fourth;
                Condition condition = (Condition) this.fifth;
                try {
                    // flush discards queued audio that has not played yet, and release then frees
                    // the track's resources.
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // The listener is told only if one exists and the handler's looper thread is
                    // still alive, so nothing is posted to a dead thread.
                    if (listener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new DispatchTask(11, listener, config));
                    }
                    // The cleanup runs whether release succeeds or throws, so the condition is
                    // signalled on every path.
                    condition.signal();
                    synchronized (TrackSink.releaseLock) {
                        // Each release decrements the shared count. Example: with two releases
                        // pending, the first leaves the count at 1 and the executor running. The
                        // second drops it to 0, shuts the executor down and leaves the static
                        // field null.
                        if (--TrackSink.pendingReleaseCount == 0) {
                            TrackSink.releaseExecutor.shutdown();
                            TrackSink.releaseExecutor = null;
                        }
                    }
                }
        }
    }

    /**
     * The label goes in first and the tracer in second, matching the casts in case 1.
     */
    public ReleaseTask(Tracer tracer, String label, Function0<?> block, MutableLiveData<Operation.State> state,
            CallbackToFutureAdapter.Completer<Operation.State.SUCCESS> completer) {
        this.mode = 1;
        this.second = tracer;
        this.first = label;
        this.third = block;
        this.fourth = state;
        this.fifth = completer;
    }

    /**
     * The activity is stored in fourth and the controller in fifth, matching the argument
     * positions that case 0 reads.
     */
    public ReleaseTask(String str, MainActivity activity, String str2, String str3, WebAppController controller) {
        this.mode = 0;
        this.first = str;
        this.fourth = activity;
        this.second = str2;
        this.third = str3;
        this.fifth = controller;
    }
}
