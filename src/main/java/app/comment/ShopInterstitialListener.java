/*
 * Opens the tapped review in the all-reviews fragment once its interstitial closes or fails to
 * load, so the user reaches the review either way. Clicks on the ad are logged.
 */
package app.comment;

import app.model.ReviewItem;
import app.tracking.Tracker;
import com.google.android.gms.ads.AdListener;

public class ShopInterstitialListener extends AdListener {

        public final AllReviewsFragment fragment;
        /**
         * The review is fixed at construction, so each listener serves exactly one tap.
         */
        public final ReviewItem review;

        public ShopInterstitialListener(AllReviewsFragment fragment, ReviewItem item) {
            this.fragment = fragment;
            review = item;
        }

        @Override
        public void onAdClosed() {
            fragment.openReviewDetail(review);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            fragment.openReviewDetail(review);
        }

        @Override
        public void onAdClicked() {
            // Reports clicks under a label separate from the store review list's interstitial.
            Tracker.logClick(fragment.getActivity(), "AR_ADMOB_INTERSTITIAL", "INTERSTITIAL");
        }
}
