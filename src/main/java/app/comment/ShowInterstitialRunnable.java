/*
 * Runs when the 6-second ad wait ends: it shows the interstitial if loaded, otherwise opens the
 * clicked store.
 */
package app.comment;

import app.model.Store;
import app.tracking.AppConfig;
import app.tracking.Tracker;

public class ShowInterstitialRunnable implements Runnable {
    private final StoreListFragment fragment;
    private final Store store;

    public ShowInterstitialRunnable(StoreListFragment fragment, Store store) {
        this.fragment = fragment;
        this.store = store;
    }

    @Override
    public void run() {
        Tracker.resetImpressionTime();
        if (fragment.interstitialAd != null && fragment.interstitialAd.isLoaded()) {
            fragment.progressDialog.dismiss();
            fragment.interstitialAd.show();
            // Sets the counter to 1 only when it equals clickLimit; with limit 5, 5 becomes 1 and
            // 4 stays 4.
            AppConfig.clickCount = AppConfig.clickCount == Integer.parseInt(AppConfig.clickLimit) ? 1 : AppConfig.clickCount;
        } else {
            fragment.openStoreDetail(store);
        }
    }
}
