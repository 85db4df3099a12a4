package app.comment;

import app.model.ReviewItem;
import app.tracking.AppConfig;
import app.tracking.Tracker;

public class ShopAdRunnable implements Runnable {

    public final AllReviewsFragment fragment;
    public final ReviewItem review;

    public ShopAdRunnable(AllReviewsFragment fragment, ReviewItem item) {
        this.fragment = fragment;
        this.review = item;
    }

    @Override
    public void run() {
        Tracker.resetImpressionTime();
        // Same flow as the store review list: show the ready interstitial, else open the review
        // directly.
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
