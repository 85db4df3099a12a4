// Stand-in for the Google Mobile Ads UnifiedNativeAd (ads are not rebuilt: no native ad ever
// loads, so the app never receives one).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
