package app.ui.helpers;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.online.shoppingchina.HomeActivity;

import app.tracking.AppConfig;

/**
 * Receives the home screen's native ad once it has loaded (the OnUnifiedNativeAdLoadedListener
 * HomeActivity hands to its ad loader). The ad is kept for the exit dialog; with the home flag on
 * it is also shown in the template, and the loading text gives way to the main layout.
 */
public class HomeNativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final HomeActivity activity;

    public HomeNativeAdLoadedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // An ad that arrives after the screen is gone is released at once.
        if (activity.isDestroyed()) {
            unifiedNativeAd.destroy();
            return;
        }
        // Kept even when the home flag is off, so the exit dialog can still show it. Once this is
        // set, NativeLoadingRunnable's timeout leaves the views alone.
        activity.nativeAd = unifiedNativeAd;
        // Only the exact string "1" shows the ad on the home screen. Otherwise the main layout
        // waits for NativeLoadingRunnable's timeout.
        if (AppConfig.adsNativeHome.equals("1")) {
            activity.nativeAdTemplate.setNativeAd(unifiedNativeAd);
            activity.loadingText.setVisibility(View.GONE);
            activity.mainLayout.setVisibility(View.VISIBLE);
        }
    }
}
