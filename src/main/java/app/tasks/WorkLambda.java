package app.tasks;

import app.bridge.WebAppController;

import com.evrodex.MainActivity;

import base.LambdaType;
import base.Unit;
import composable.ComposableBlock;
import compose.ChangedFlags;
import compose.Composer;
import content.ContentItem;
import functions.Function0Block;
import functions.Function1Block;
import functions.Function2Block;
import holders.StateHolder;
import models.ItemModel;
import scopes.AppScope;
import scopes.ScopeLauncher;
import screens.ScreenBlocks;
import sessions.Session;
import app.webview2.UiUtils;
import views.ViewBlocks;

/**
 * Mode selects the target and how first, second and third are cast. Obj is the Composer everywhere
 * except mode 1, where it is the new Float value.
 */
public final class WorkLambda implements Function2Block {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The fourth int argument is not stored; i2 sets the mode.
     */
    public WorkLambda(Object obj, Object obj2, LambdaType lambda, int i, int i2) {
        this.mode = i2;
        this.first = obj;
        this.second = obj2;
        this.third = lambda;
    }

    /**
     * Stores the session in first, scope in second and state in third, matching the casts made in
     * mode 1.
     */
    public WorkLambda(AppScope scope, StateHolder state, Session session) {
        this.mode = 1;
        this.second = scope;
        this.third = state;
        this.first = session;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        switch (this.mode) {
            case 0:
                ScreenBlocks.sessionScreen((Session) this.first, (ContentItem) this.second, (ComposableBlock) this.third,
                        (Composer) obj, ChangedFlags.update(385));
                break;
            case 1:
                // Launches a block with the new float value in the captured scope
                ScopeLauncher.launch((AppScope) this.second, null, null, new FloatChangeBlock(((Float) obj).floatValue(),
                        (StateHolder) this.third, (Session) this.first, null), 3);
                break;
            case 2:
                Composer composer = (Composer) obj;
                WebAppController webAppController = (WebAppController) this.first;
                ItemModel itemModel = (ItemModel) this.second;
                Function0Block block = (Function0Block) this.third;
                ((Integer) i).intValue();
                UiUtils.controllerModelContent(webAppController, itemModel, block, composer, ChangedFlags.update(385));
                break;
            // Every mode above 2 lands here.
            default:
                Composer composer2 = (Composer) obj;
                WebAppController webAppController2 = (WebAppController) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                Function1Block callback = (Function1Block) this.third;
                ((Integer) i).intValue();
                ViewBlocks.activityContent(webAppController2, mainActivity, callback, composer2, ChangedFlags.update(1));
                break;
        }
        return Unit.INSTANCE;
    }
}
