/*
 * Interstitial listener for the store list that keeps the tapped store. Both a closed ad and a
 * failed load open that store's detail page, so the user reaches it either way. Clicks are logged
 * through Tracker.
 */
package app.comment;

import com.google.android.gms.ads.AdListener;

import app.model.Store;
import app.tracking.Tracker;

public class StoreListInterstitialListener extends AdListener {
    private final StoreListFragment fragment;
    private final Store store;

    public StoreListInterstitialListener(StoreListFragment fragment, Store store) {
        this.fragment = fragment;
        this.store = store;
    }

    @Override
    public void onAdClosed() {
        fragment.openStoreDetail(store);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        fragment.openStoreDetail(store);
    }

    @Override
    public void onAdClicked() {
        Tracker.logClick(fragment.getActivity(), "AS_ADMOB_INTERSTITIAL", "INTERSTITIAL");
    }
}
