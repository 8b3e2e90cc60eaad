/*
 * A two-argument function that holds two captured values and a kind. invoke treats its first
 * argument as a Compose Composer and casts the captured values to the types the chosen kind
 * expects. It then passes them, with the composer and a changed-flags value, to exactly one
 * composable method. Every branch returns Unit, so callers only see the side effects of the
 * composable that ran. The captured values must match the kind given at construction, or the casts
 * in invoke throw ClassCastException.
 */
package app.bridge;

import android.content.Context;

import com.evrodex.MainActivity;

import java.util.Collection;
import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import content.ContentItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import app.webview.AppGlobals;
import lists.ListBlocks;
import screens.ScreenBlocks;
import app.sheet.SheetController;
import app.webview2.UiUtils;
import views.ViewBlocks;

/* Each kind forwards the two captured values to a different composable. */
public final class DispatchFunction implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The third int argument is not stored. Only the fourth, i2, becomes the kind that selects the
     * branch.
     */
    public DispatchFunction(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        // Kinds 0 to 8 each have their own case. Any other value, including a negative one, falls
        // to the default branch, which calls ViewBlocks.listContent.
        switch (this.kind) {
            case 0:
                // In every case the second invoke argument is cast to Integer and unboxed, but its
                // value is then dropped. A non-Integer there throws ClassCastException, and a null
                // throws NullPointerException.
                Composer composer = (Composer) obj;
                DeviceInfo deviceInfo = (DeviceInfo) this.first;
                String str = (String) this.second;
                ((Integer) i).intValue();
                deviceInfo.textContent(str, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 1:
                Composer composer2 = (Composer) obj;
                DeviceInfo deviceInfo2 = (DeviceInfo) this.first;
                Context context = (Context) this.second;
                ((Integer) i).intValue();
                deviceInfo2.contextContent(context, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 2:
                Composer composer3 = (Composer) obj;
                DeviceInfo deviceInfo3 = (DeviceInfo) this.first;
                Function1 callback = (Function1) this.second;
                ((Integer) i).intValue();
                // Unlike every other kind, this one passes 7 rather than 1 to updateChangedFlags.
                deviceInfo3.callbackContent(callback, composer3, RecomposeScopeImplKt.updateChangedFlags(7));
                break;
            case 3:
                Composer composer4 = (Composer) obj;
                List list = (List) this.first;
                Collection collection = (Collection) this.second;
                ((Integer) i).intValue();
                ListBlocks.itemsContent(list, collection, composer4, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 4:
                Composer composer5 = (Composer) obj;
                ContentItem contentItem = (ContentItem) this.first;
                Function3 block = (Function3) this.second;
                ((Integer) i).intValue();
                ScreenBlocks.contentScreen(contentItem, block, composer5, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 5:
                Composer composer6 = (Composer) obj;
                WebAppController webAppController = (WebAppController) this.first;
                SheetController sheetController = (SheetController) this.second;
                ((Integer) i).intValue();
                AppGlobals.controllerContent(webAppController, sheetController, composer6, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 6:
                Composer composer7 = (Composer) obj;
                // Case 6 leaves the List cast until the call itself. A null second value passes
                // the Integer cast and reaches listContent as null.
                Integer num = (Integer) this.second;
                ((Integer) i).intValue();
                int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                AppGlobals.listContent((List) this.first, num, composer7, flags);
                break;
            // Example: new DispatchFunction(activity, controller, 0, 7), invoked with a composer,
            // reaches this case. It calls AppGlobals.activityContent(activity, controller,
            // composer, flags).
            case 7:
                Composer composer8 = (Composer) obj;
                MainActivity mainActivity = (MainActivity) this.first;
                WebAppController webAppController2 = (WebAppController) this.second;
                ((Integer) i).intValue();
                AppGlobals.activityContent(mainActivity, webAppController2, composer8, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 8:
                Composer composer9 = (Composer) obj;
                WebAppController webAppController3 = (WebAppController) this.first;
                String str2 = (String) this.second;
                ((Integer) i).intValue();
                UiUtils.controllerTextContent(webAppController3, str2, composer9, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                Composer composer10 = (Composer) obj;
                List list2 = (List) this.first;
                Function1 callback2 = (Function1) this.second;
                ((Integer) i).intValue();
                // The default branch expects a List first and a Function1 second. Any kind outside
                // 0 to 8 built with other types fails here on a cast.
                ViewBlocks.listContent(list2, callback2, composer10, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
        return Unit.INSTANCE;
    }
}
