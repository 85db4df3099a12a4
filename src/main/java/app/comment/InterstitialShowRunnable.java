/*
 * Runs after a store is chosen in SearchFragment. It resets the tracker's impression time, then
 * shows the fragment's interstitial if one is loaded, otherwise it opens the store detail
 * directly.
 */
package app.comment;

import app.model.Store;
import app.tracking.AppConfig;
import app.tracking.Tracker;

public class InterstitialShowRunnable implements Runnable {
  public final SearchFragment fragment;
  public final Store store;

  public InterstitialShowRunnable(SearchFragment searchFragment, Store store) {
    this.fragment = searchFragment;
    this.store = store;
  }

  @Override
  public void run() {
    Tracker.resetImpressionTime();

    if (fragment.interstitialAd != null && fragment.interstitialAd.isLoaded()) {
      fragment.progressDialog.dismiss();
      // With interval "5", a count of 5 resets to 1 and a count of 3 is kept; the interval string
      // must parse as an integer.
      fragment.interstitialAd.show();
      // Restart the counter once the configured interval is reached.
      AppConfig.interstitialCount = AppConfig.interstitialCount == Integer
          .parseInt(AppConfig.interstitialInterval) ? 1 : AppConfig.interstitialCount;
    } else {
      fragment.openStoreDetail(store);
    }
  }
}
