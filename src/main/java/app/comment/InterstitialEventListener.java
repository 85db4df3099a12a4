package app.comment;

import app.model.Store;
import app.tracking.Tracker;

import com.google.android.gms.ads.AdListener;

public class InterstitialEventListener extends AdListener {
  public final SearchFragment fragment;
  public final Store request;

  public InterstitialEventListener(SearchFragment searchFragment, Store store) {
    this.fragment = searchFragment;
    this.request = store;
  }

  @Override
  public void onAdClicked() {
    Tracker.logClick(this.fragment.getActivity(), "SEARCH_ADMOB_INTERSTITIAL", "INTERSTITIAL");
  }

  @Override
  public void onAdClosed() {
    this.fragment.openStoreDetail(request);
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    // Fall back to opening the details page directly.
    this.fragment.openStoreDetail(request);
  }
}
