package app.shopping.ui.callbacks;

import com.google.android.gms.ads.AdListener;
import com.online.shoppingchina.HomeActivity;

import app.tracking.Tracker;

/**
 * Interstitial listener of the home screen's "latest stores" button: the store list opens when
 * the ad is closed. When no ad loads, HomeActivity's 6 s wait opens it, so a failed load does
 * nothing here.
 */
public class HomeInterstitialListener extends AdListener {
    public final HomeActivity activity;

    public HomeInterstitialListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // The loading dialog is closed before the store list opens so it isn't left on screen. It
        // may already be gone or never shown.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.openMainActivity();
    }

    @Override
    public void onAdClicked() {
        // Ad clicks are logged with these placement and type labels.
        Tracker.logClick(activity, "HOME_ADMOB_INTERSTITIAL", "INTERSTITIAL");
    }
}
