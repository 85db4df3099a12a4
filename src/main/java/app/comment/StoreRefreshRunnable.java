/*
 * Captures a refresh state when built and applies it to the fragment's swipe-refresh widget only
 * when run.
 */
package app.comment;

public class StoreRefreshRunnable implements Runnable {
    public final StoreReviewListFragment fragment;
    public final boolean refreshing;

    public StoreRefreshRunnable(StoreReviewListFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        // The widget field is read at run time, not construction, so it must be set by then.
        fragment.swipeRefresh.setRefreshing(refreshing);
    }
}
