package app.comment;

import app.model.ReviewItem;
import app.tracking.Tracker;
import d.f.b.b.a.c_2;

public class ShopInterstitialListener extends c_2 {

        public final StoreReviewsFragment fragment;
        public final ReviewItem review;

        public ShopInterstitialListener(StoreReviewsFragment fragment, ReviewItem item) {
            this.fragment = fragment;
            review = item;
        }

        @Override
        public void e() {
            fragment.openReviewDetail(review);
        }

        @Override
        public void g(int errorCode) {
            fragment.openReviewDetail(review);
        }

        @Override
        public void t() {
            // Reports clicks under a label separate from the review detail interstitial.
            Tracker.logClick(fragment.getActivity(), "AR_ADMOB_INTERSTITIAL", "INTERSTITIAL");
        }
}
