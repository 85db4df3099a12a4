/*
 * Decides, when a review is tapped, whether to show an interstitial first or open the review
 * straight away. The impression timer is reset on both paths, and the shared impression counter is
 * only touched when the ad is shown.
 */
package app.comment;

import app.model.ReviewItem;
import app.tracking.AppConfig;
import app.tracking.Tracker;

public class ReviewAdRunnable implements Runnable {

    public final StoreReviewListFragment fragment;
    public final ReviewItem review;

    public ReviewAdRunnable(StoreReviewListFragment fragment, ReviewItem item) {
        this.fragment = fragment;
        this.review = item;
    }

    @Override
    public void run() {
        Tracker.resetImpressionTime();
        // The null check comes first, so isLoaded() is only called on an existing ad. With no
        // ready ad, the review opens at once.
        if (fragment.interstitialAd != null && fragment.interstitialAd.isLoaded()) {
            fragment.progressDialog.dismiss();
            fragment.interstitialAd.show();
            // Restart the interstitial counter once it has reached the configured limit
            AppConfig.impressionCount =
                (AppConfig.impressionCount == Integer.parseInt(AppConfig.maxImpressions))
                ? 1 : AppConfig.impressionCount;
        } else {
            fragment.openReviewDetail(review);
        }
    }
}
