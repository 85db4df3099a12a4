/*
 * Opens the tapped review's detail after the interstitial either closes or fails to load, so the
 * user reaches the review in both cases. Clicks on the ad are logged under an interstitial label.
 */
package app.comment;

import app.model.ReviewItem;
import app.tracking.Tracker;
import com.google.android.gms.ads.AdListener;

public class ReviewInterstitialListener extends AdListener {

        public final StoreReviewListFragment fragment;
        /**
         * This is the review captured when the listener is built; both ad outcomes open it.
         */
        public final ReviewItem review;

        public ReviewInterstitialListener(StoreReviewListFragment fragment, ReviewItem item) {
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
            Tracker.logClick(fragment.getActivity(), "RR_ADMOB_INTERSTITIAL", "INTERSTITIAL");
        }
}
