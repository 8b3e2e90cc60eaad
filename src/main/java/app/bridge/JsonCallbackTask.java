/*
 * A Runnable that passes a captured JSONObject to the WebBridge's handleJson. Mode 0 stops after
 * handling the JSON.
 */
package app.bridge;

import org.json.JSONObject;

public final class JsonCallbackTask implements Runnable {
    public final int mode;
    public final WebBridge callback;
    public final JSONObject json;

    public JsonCallbackTask(WebBridge callback, JSONObject obj, int i) {
        this.mode = i;
        this.callback = callback;
        this.json = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.callback.handleJson(this.json);
                return;
            default:
                JSONObject json = this.json;
                WebBridge callback = this.callback;
                callback.handleJson(json);
                // Every non-zero mode also refreshes the bridge's host. This happens after
                // handleJson returns, so the refresh sees the state that handling produced.
                callback.host.refresh();
                return;
        }
    }
}
