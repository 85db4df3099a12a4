package app.shopping.ui.callbacks;

import com.online.shoppingchina.HomeActivity;

import app.tracking.Tracker;
import d.f.b.b.a.c_2;

/**
 * Interstitial listener of the home screen's "latest stores" button: the store list opens when
 * the ad is closed. When no ad loads, HomeActivity's 6 s wait opens it, so a failed load does
 * nothing here.
 */
public class HomeInterstitialListener extends c_2 {
    public final HomeActivity activity;

    public HomeInterstitialListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void e() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.openMainActivity();
    }

    @Override
    public void t() {
        Tracker.logClick(activity, "HOME_ADMOB_INTERSTITIAL", "INTERSTITIAL");
    }
}
