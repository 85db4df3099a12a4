package app.comment;

import app.model.ReviewItem;
import app.tracking.Tracker;
import com.google.android.gms.ads.AdListener;

/**
 * Both onAdClosed() and onAdFailedToLoad(int) open the same review's editor, so navigation continues
 * whichever callback fires; onAdClicked() only logs an ad event.
 */
public class ReviewAdListener extends AdListener {

    public final ReviewsFragment reviewsFragment;
    public final ReviewItem review;

    public ReviewAdListener(ReviewsFragment reviewsFragment, ReviewItem review) {
        this.reviewsFragment = reviewsFragment;
        this.review = review;

    }

    @Override
    public void onAdClosed() {
        reviewsFragment.openReviewEditor(review);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        reviewsFragment.openReviewEditor(review);
    }


    @Override
    public void onAdClicked() {
        Tracker.logClick(reviewsFragment.getActivity(), "UR_ADMOB_INTERSTITIAL", "INTERSTITIAL");
    }


}
