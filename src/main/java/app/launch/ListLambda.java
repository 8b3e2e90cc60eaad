/*
 * Holds the arguments of a ListContent call and, when invoked with a Composer, calls
 * ScreensKt.ListContent with them and returns Unit.
 */
package app.launch;

import app.bridge.WebAppController;

import app.screens.ScreensKt;

import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Replays the ListContent call with the captured arguments, given a Composer and an Integer.
 */
public final class ListLambda implements Function2 {
    public final WebAppController appState;
    /**
     * Typed Object, but this final field is only assigned the List given to the constructor, so
     * the cast back to List in invoke cannot fail.
     */
    public final Object items;
    public final Boolean enabled;
    public final Modifier modifier;
    public final Function3 listContent;
    public final Integer columns;

    public ListLambda(WebAppController appState, List items, Boolean enabled, Modifier modifier, Function3 listContent, Integer columns, int changedDefault) {
        this.appState = appState;
        this.items = items;
        this.enabled = enabled;
        this.modifier = modifier;
        this.listContent = listContent;
        this.columns = columns;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int i = ((Integer) p2).intValue();
        // Starts the changed flags from the constant 1 rather than a captured mask, so every call
        // passes ListContent the same value.
        int realChanged = RecomposeScopeImplKt.updateChangedFlags(1);
        ScreensKt.ListContent(this.appState, (List) this.items, this.enabled, this.modifier, this.listContent, this.columns, composer, realChanged);
        return Unit.INSTANCE;
    }
}
