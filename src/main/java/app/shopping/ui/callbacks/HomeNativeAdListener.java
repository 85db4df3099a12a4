package app.shopping.ui.callbacks;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.online.shoppingchina.HomeActivity;

import app.tracking.Tracker;

/**
 * Ad listener of the home screen's native ad loader: when the ad fails to load, the loading text
 * goes and the home buttons show (HomeNativeAdLoadedListener shows them when an ad arrives).
 */
public class HomeNativeAdListener extends AdListener {
    public final HomeActivity activity;

    public HomeNativeAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // After a failed load the home buttons still show, so the screen isn't left on the loading
        // text.
        activity.loadingText.setVisibility(View.GONE);
        activity.mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClicked() {
        // Native ad clicks are logged with these placement and type labels.
        Tracker.logClick(activity, "ADMOB_HOME_NATIVE", "NATIVE");
    }
}
