package app.comment;

import app.model.ReviewItem;
import app.tracking.AppConfig;
import app.tracking.Tracker;

public class AdLoadRunnable implements Runnable {

    public final ReviewsFragment host;
    public final ReviewItem item;

    public AdLoadRunnable(ReviewsFragment host, ReviewItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void run() {

        // Analytics
        Tracker.resetImpressionTime();

        if (host.interstitialAd != null && host.interstitialAd.isLoaded()) {
            host.progressDialog.dismiss();
            host.interstitialAd.show();

            if (AppConfig.counter == Integer.parseInt(AppConfig.configValue))
                AppConfig.counter = 1;
        } else {
            host.openReviewDetail(item);
        }

    }
}
