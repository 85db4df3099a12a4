package app.comment;

public class RefreshRunnable implements Runnable {
  public final SearchFragment fragment;
  public final boolean refreshing;

  public RefreshRunnable(SearchFragment fragment, boolean refreshing) {
    this.fragment = fragment;
    this.refreshing = refreshing;
  }

  @Override
  public void run() {
    fragment.refreshLayout.setRefreshing(refreshing);
  }
}
