/*
 * Runnable that sets StoreListFragment's pull-to-refresh spinner to the state given at
 * construction; loadPage and LoadStoresTask post it.
 */
package app.comment;

public class ShowRefreshRunnable implements Runnable {
    private final StoreListFragment fragment;
    private final boolean refreshing;

    public ShowRefreshRunnable(StoreListFragment fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(refreshing);
    }
}
