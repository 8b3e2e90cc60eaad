package app.refresh;

/**
 * Told when a pull past the threshold starts a refresh.
 */
public interface OnRefreshListener {
    /**
     * This takes no arguments, so a listener that needs the layout must keep its own reference.
     */
    void onRefresh();
}
