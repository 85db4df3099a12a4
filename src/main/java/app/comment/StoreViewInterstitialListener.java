/*
 * Ad callbacks for the StoreViewFragment interstitial. Closing the ad or failing to load it pops
 * the host's back stack, and a click is logged through Tracker.
 */
package app.comment;

import app.tracking.Tracker;

import com.google.android.gms.ads.AdListener;

public class StoreViewInterstitialListener extends AdListener {

    public final StoreViewFragment host;

    public StoreViewInterstitialListener(StoreViewFragment host) {
        this.host = host;
    }

    @Override
    public void onAdClosed() {
        host.fragmentManager.popBackStack();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        host.fragmentManager.popBackStack();
    }

    @Override
    public void onAdClicked() {
        Tracker.logClick(host.getActivity(), "SV_ADMOB_INTERSTITIAL", "INTERSTITIAL");
    }
}
