/*
 * Banner-ad listener for the store view. A loaded ad makes the ad area visible, a failed load
 * hides it, and each click is logged through Tracker; opening an ad needs no action.
 */
package app.comment;

import android.view.View;

import app.tracking.Tracker;

import com.google.android.gms.ads.AdListener;

public class StoreViewBannerAdListener extends AdListener {

    public final StoreViewFragment host;

    public StoreViewBannerAdListener(StoreViewFragment host) {
        this.host = host;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        host.adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        host.adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClicked() {
        Tracker.logClick(host.getActivity(), "ADMOB_BANNER_STORE_VIEW", "BANNER");
    }

    @Override
    public void onAdOpened() {

    }
}
