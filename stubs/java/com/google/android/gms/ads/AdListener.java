// Stand-in for the Google Mobile Ads AdListener (ads are not rebuilt: no ad ever loads, so nothing
// ever calls these methods).
package com.google.android.gms.ads;

public abstract class AdListener {

    /** An ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad failed to load. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad failed to load. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The user clicked the ad. */
    public void onAdClicked() {
    }

    /** The ad (an interstitial's full screen) was closed. */
    public void onAdClosed() {
    }

    /** The ad opened an overlay. */
    public void onAdOpened() {
    }
}
