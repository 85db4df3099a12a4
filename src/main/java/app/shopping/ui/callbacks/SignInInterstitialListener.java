package app.shopping.ui.callbacks;

import com.google.android.gms.ads.AdListener;
import com.online.shoppingchina.SignInActivity;

import app.tracking.Tracker;

/**
 * Interstitial listener of the sign-in screen's "skip" button: the main screen opens when the ad
 * is closed. When no ad loads, SignInActivity's 6 s wait opens it, so a failed load does nothing
 * here.
 */
public class SignInInterstitialListener extends AdListener {
    public final SignInActivity activity;

    public SignInInterstitialListener(SignInActivity activity) {
        this.activity = activity;
    }

    /**
     * Closing the ad, right away or after viewing it, is the only thing here that moves the user
     * on to the main screen.
     */
    @Override
    public void onAdClosed() {
        activity.openMainActivity();
    }

    @Override
    public void onAdClicked() {
        // Each click counts toward the ad-click guard in AppConfig (maxClicks within
        // blockWindowMinutes).
        Tracker.logClick(activity, "LOGIN_ADMOB_INTERSTITIAL", "INTERSTITIAL");
    }
}
