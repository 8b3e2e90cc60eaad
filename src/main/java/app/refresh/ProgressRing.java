package app.refresh;

/**
 * The spinner's arc; alpha scales its arrow head, which grows with the pull and fades as the
 * spinner settles.
 */
public final class ProgressRing {
    /**
     * This is not clamped. draw scales the arrow's size and opacity by it, so 0 hides the arrow.
     */
    public float alpha;
}
