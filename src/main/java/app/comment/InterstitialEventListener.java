package app.comment;

import app.model.Store;
import app.tracking.Tracker;

public class InterstitialEventListener extends d.f.b.b.a.c_2 {
  public final SearchFragment fragment;
  public final Store request;

  public InterstitialEventListener(SearchFragment searchFragment, Store store) {
    this.fragment = searchFragment;
    this.request = store;
  }

  @Override
  public void t() {
    Tracker.logClick(this.fragment.getActivity(), "SEARCH_ADMOB_INTERSTITIAL", "INTERSTITIAL");
  }

  @Override
  public void e() {
    this.fragment.openStoreDetail(request);
  }

  @Override
  public void g(int errorCode) {
    // Fall back to opening the details page directly.
    this.fragment.openStoreDetail(request);
  }
}
