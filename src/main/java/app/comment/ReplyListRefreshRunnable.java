/*
 * Runnable that turns the reply list's swipe-refresh spinner on or off, using the flag captured at
 * construction.
 */
package app.comment;

public class ReplyListRefreshRunnable implements Runnable {
    public final ReplyListFragment fragment;
    public final boolean refreshing;

    public ReplyListRefreshRunnable(ReplyListFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(refreshing);
    }
}
