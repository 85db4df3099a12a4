/*
 * Interstitial listener for search results that holds the store the user picked. Both a closed ad
 * and a failed load open that store's detail page, and each click is logged through Tracker.
 */
package app.comment;

import app.model.Store;
import app.tracking.Tracker;

import com.google.android.gms.ads.AdListener;

public class SearchInterstitialListener extends AdListener {
  public final SearchFragment fragment;
  public final Store store;

  public SearchInterstitialListener(SearchFragment searchFragment, Store store) {
    this.fragment = searchFragment;
    this.store = store;
  }

  @Override
  public void onAdClicked() {
    Tracker.logClick(this.fragment.getActivity(), "SEARCH_ADMOB_INTERSTITIAL", "INTERSTITIAL");
  }

  @Override
  public void onAdClosed() {
    // The detail page opens only once the ad is dismissed.
    this.fragment.openStoreDetail(store);
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    // Fall back to opening the details page directly.
    this.fragment.openStoreDetail(store);
  }
}
