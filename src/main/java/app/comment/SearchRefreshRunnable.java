/*
 * Runnable that turns the search screen's swipe-refresh spinner on or off, with the flag fixed
 * when it is built.
 */
package app.comment;

public class SearchRefreshRunnable implements Runnable {
  public final SearchFragment fragment;
  public final boolean refreshing;

  public SearchRefreshRunnable(SearchFragment fragment, boolean refreshing) {
    this.fragment = fragment;
    this.refreshing = refreshing;
  }

  @Override
  public void run() {
    fragment.refreshLayout.setRefreshing(refreshing);
  }
}
