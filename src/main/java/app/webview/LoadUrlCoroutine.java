/*
 * Coroutine body that loads the controller's current URL into the WebView held in webViewState and
 * then marks loading as started. When there is no current URL it does nothing and leaves
 * loadingState untouched.
 */
package app.webview;

import android.webkit.WebView;

import app.bridge.WebAppController;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;

public final class LoadUrlCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebAppController host;
    public final MutableState loadingState;
    public final MutableState webViewState;

    public LoadUrlCoroutine(WebAppController webAppController, MutableState webViewState, MutableState loadingState, Continuation continuation) {
        super(2, continuation);
        this.host = webAppController;
        this.webViewState = webViewState;
        this.loadingState = loadingState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The same three references are copied into the new instance for each run.
        return new LoadUrlCoroutine(this.host, this.webViewState, this.loadingState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadUrlCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Read once when the coroutine runs, so a URL set afterwards is not picked up by this run.
        String str = this.host.currentUrl;
        if (str != null) {
            AppGlobals.loadUrl((WebView) this.webViewState.getValue(), str);
            // Set only after loadUrl has been called, and only on the non-null path.
            this.loadingState.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
