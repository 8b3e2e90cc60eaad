package app.launch;

import app.screens.ScreensKt;

import d0.m_2;

import d6.y0_2;

import v6.y_2;

/**
 * Replays the NavContent call with the captured arguments; p1 must be a Q.o_2 and p2 an Integer,
 * or the casts throw.
 */
public final class ContentLambda implements K6.e_2 {
    public final m_2 $state;
    public final y0_2 $modifier;
    public final float $weight;
    public final K6.c_2 $content;
    public final int $$changed;
    public final int $$self;

    public ContentLambda(m_2 state, y0_2 modifier, float weight, K6.c_2 content, int changedDefault, int selfDefault) {
        this.$state = state;
        this.$modifier = modifier;
        this.$weight = weight;
        this.$content = content;
        this.$$changed = changedDefault;
        this.$$self = selfDefault;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Q.o_2 composer = (Q.o_2) p1;
        int i = ((Integer) p2).intValue();
        // Bit 1 is ORed in, so the flags passed on always have their lowest bit set.
        int realChanged = Q.b_2.y(this.$$changed | 1);
        ScreensKt.NavContent(this.$state, this.$modifier, this.$weight, this.$content, composer, realChanged, this.$$self);
        return y_2.a;
    }
}
