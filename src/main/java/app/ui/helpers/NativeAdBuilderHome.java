package app.ui.helpers;

import android.view.View;

import com.online.shoppingchina.HomeActivity;

import app.tracking.AppConfig;

import d.f.b.b.a.b0.b_2;

/**
 * Receives the home screen's native ad once it has loaded (the OnUnifiedNativeAdLoadedListener
 * HomeActivity hands to its ad loader). The ad is kept for the exit dialog; with the home flag on
 * it is also shown in the template, and the loading text gives way to the main layout.
 */
public class NativeAdBuilderHome implements b_2.c_2 {

    public final HomeActivity activity;

    public NativeAdBuilderHome(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2 unifiedNativeAd) {
        // An ad that arrives after the screen is gone is released at once.
        if (activity.isDestroyed()) {
            unifiedNativeAd.a();
            return;
        }
        activity.nativeAd = unifiedNativeAd;
        if (AppConfig.adsNativeHome.equals("1")) {
            activity.nativeAdTemplate.setNativeAd(unifiedNativeAd);
            activity.loadingText.setVisibility(View.GONE);
            activity.mainLayout.setVisibility(View.VISIBLE);
        }
    }
}
