package app.comment;

import app.model.ReviewItem;
import app.tracking.Tracker;
import d.f.b.b.a.c_2;

public class ReviewInterstitialListener extends c_2 {

        public final ReviewDetailFragment fragment;
        public final ReviewItem review;

        public ReviewInterstitialListener(ReviewDetailFragment fragment, ReviewItem item) {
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
            // The label distinguishes clicks from this screen from those of the store reviews
            // screen.
            Tracker.logClick(fragment.getActivity(), "RR_ADMOB_INTERSTITIAL", "INTERSTITIAL");
        }
}
