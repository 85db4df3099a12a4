// Stand-in for the Google Mobile Ads InterstitialAd (ads are not rebuilt): loadAd() fetches
// nothing and never calls the listener, isLoaded() stays false, so every caller goes on as when
// no ad is there.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is fetched: nothing happens and the listener is not called. */
    public void loadAd(AdRequest request) {
    }

    /** Always false: an ad never loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Always false: no load is ever in progress. */
    public boolean isLoading() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}
