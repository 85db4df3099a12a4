/*
 * Interstitial listener for the review view. Closing the ad and failing to load it both call
 * ReviewViewFragment.popOrOpenMain, so navigation goes on either way. Clicks are logged through
 * Tracker.
 */
package app.comment;

import com.google.android.gms.ads.AdListener;

import app.tracking.Tracker;

public class ReviewViewInterstitialListener extends AdListener {
    private final ReviewViewFragment fragment;

    public ReviewViewInterstitialListener(ReviewViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClosed() {
        ReviewViewFragment.popOrOpenMain(fragment);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        ReviewViewFragment.popOrOpenMain(fragment);
    }

    @Override
    public void onAdClicked() {
        Tracker.logClick(fragment.getActivity(), "RV_ADMOB_INTERSTITIAL", "INTERSTITIAL");
    }
}
