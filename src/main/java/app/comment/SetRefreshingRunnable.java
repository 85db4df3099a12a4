/*
 * Carries a refreshing flag to the store list dialog's swipe layout, so a caller can post the
 * change to run later on that view's queue.
 */
package app.comment;

public class SetRefreshingRunnable implements Runnable {

    public final StoreListDialog fragment;
    public final boolean refreshing;

    public SetRefreshingRunnable(StoreListDialog fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(refreshing);
    }
}
