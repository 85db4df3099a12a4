package app.comment;

/**
 * Carries the flag so setRefreshing can be posted through swipeRefresh.post and run later, not
 * inline.
 */
public class StoreRefreshRunnable implements Runnable {
    public final ReviewDetailFragment refreshFragment;
    public final boolean refreshing;

    public StoreRefreshRunnable(ReviewDetailFragment refreshFragment, boolean refreshing) {
        this.refreshFragment = refreshFragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        refreshFragment.swipeRefresh.setRefreshing(refreshing);
    }
}
