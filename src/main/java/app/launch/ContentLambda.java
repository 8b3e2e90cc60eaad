/*
 * Stores the six arguments of a NavContent call and, each time invoke runs, passes them with the
 * given Composer to ScreensKt.NavContent and returns Unit, so the same call can be repeated with a
 * new Composer.
 */
package app.launch;

import app.screens.ScreensKt;

import androidx.compose.ui.Alignment;

import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Replays the NavContent call with the captured arguments; p1 must be a Composer and p2 an Integer,
 * or the casts throw.
 */
public final class ContentLambda implements Function2 {
    public final Alignment alignment;
    public final Modifier modifier;
    public final float weight;
    public final Function3 content;
    /**
     * Bit masks handed to NavContent as its changed and defaults arguments; defaults is passed
     * through as captured.
     */
    public final int changed;
    public final int defaults;

    public ContentLambda(Alignment alignment, Modifier modifier, float weight, Function3 content, int changed, int defaults) {
        this.alignment = alignment;
        this.modifier = modifier;
        this.weight = weight;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int i = ((Integer) p2).intValue();
        // Sets the lowest bit of the captured changed mask before updateChangedFlags rewrites it,
        // so NavContent receives the adjusted mask rather than the raw one.
        int realChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ScreensKt.NavContent(this.alignment, this.modifier, this.weight, this.content, composer, realChanged, this.defaults);
        return Unit.INSTANCE;
    }
}
