package app.comment;

/**
 * Carries the flag so setRefreshing can be posted and run later on the view's queue, not called
 * inline.
 */
public class ReviewRefreshRunnable implements Runnable {
    public final ReplyListFragment refreshFragment;
    public final boolean refreshing;

    public ReviewRefreshRunnable(ReplyListFragment refreshFragment, boolean refreshing) {
        this.refreshFragment = refreshFragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        refreshFragment.refreshLayout.setRefreshing(refreshing);
    }
}
