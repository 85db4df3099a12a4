/*
 * Runnable that switches the reviews list's swipe-refresh spinner on or off, using the flag given
 * at construction.
 */
package app.comment;

public class ReviewsRefreshRunnable implements Runnable {
    public final boolean refreshing;
    public final ReviewsFragment fragment;
    public ReviewsRefreshRunnable(ReviewsFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }
    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(refreshing);
    }
}
