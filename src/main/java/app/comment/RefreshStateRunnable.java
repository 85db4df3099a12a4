/*
 * Runnable that, when run, switches the swipeRefresh spinner of the given ReviewViewFragment on or
 * off, as fixed at construction.
 */
package app.comment;

public class RefreshStateRunnable implements Runnable {
    private final ReviewViewFragment fragment;
    private final boolean refreshing;

    public RefreshStateRunnable(ReviewViewFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(refreshing);
    }
}
