/*
 * Runs after an interstitial was requested from the reviews list. If the ad is loaded, it
 * dismisses the progress dialog and shows the ad; otherwise it opens the review editor for the
 * captured item. The impression time is reset in both cases.
 */
package app.comment;

import app.model.ReviewItem;
import app.tracking.AppConfig;
import app.tracking.Tracker;

public class ReviewsInterstitialRunnable implements Runnable {

    public final ReviewsFragment host;
    public final ReviewItem item;

    public ReviewsInterstitialRunnable(ReviewsFragment host, ReviewItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void run() {

        // Record the interstitial show time for the frequency limit.
        Tracker.resetImpressionTime();

        if (host.interstitialAd != null && host.interstitialAd.isLoaded()) {
            host.progressDialog.dismiss();
            host.interstitialAd.show();

            // When the shared counter equals the limit, which is parsed from a string, the counter
            // restarts at 1.
            if (AppConfig.reviewsInterstitialCount == Integer.parseInt(AppConfig.reviewsInterstitialLimit))
                AppConfig.reviewsInterstitialCount = 1;
        } else {
            host.openReviewEditor(item);
        }

    }
}
