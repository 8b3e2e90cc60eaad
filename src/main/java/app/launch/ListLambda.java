package app.launch;

import app.bridge.WebAppController;

import app.screens.ScreensKt;

import d6.y0_2;

import java.util.List;

import v6.y_2;

/**
 * Replays the ListContent call with the captured arguments, given a Q.o_2 and an Integer.
 */
public final class ListLambda implements K6.e_2 {
    public final WebAppController $appState;
    public final Object $items;
    public final Boolean $enabled;
    public final y0_2 $lazyListState;
    public final K6.c_2 $listContent;
    public final Integer $horizontalArrangement;

    public ListLambda(WebAppController appState, List items, Boolean enabled, y0_2 lazyListState, K6.c_2 listContent, Integer horizontalArrangement, int changedDefault) {
        this.$appState = appState;
        this.$items = items;
        this.$enabled = enabled;
        this.$lazyListState = lazyListState;
        this.$listContent = listContent;
        this.$horizontalArrangement = horizontalArrangement;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Q.o_2 composer = (Q.o_2) p1;
        int i = ((Integer) p2).intValue();
        // The flags here come from the constant 1, not from any constructor argument.
        int realChanged = Q.b_2.y(1);
        // The constructor only accepts a List, so this cast back from Object always holds.
        ScreensKt.ListContent(this.$appState, (List) this.$items, this.$enabled, this.$lazyListState, this.$listContent, this.$horizontalArrangement, composer, realChanged);
        return y_2.a;
    }
}
