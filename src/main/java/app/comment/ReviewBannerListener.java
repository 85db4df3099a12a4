/*
 * Ties a banner ad's load result to its visibility in the store review list. A failed load hides
 * the banner, a successful load shows it, and clicks are logged under a banner label with the
 * hosting activity.
 */
package app.comment;

import android.view.View;

import app.tracking.Tracker;
import com.google.android.gms.ads.AdListener;

public class ReviewBannerListener extends AdListener {

    public final StoreReviewListFragment fragment;

    public ReviewBannerListener(StoreReviewListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        fragment.bannerAd.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked() {
        Tracker.logClick(fragment.getActivity(), "ADMOB_BANNER_RELATED_REVIEW", "BANNER");
    }

    @Override
    public void onAdLoaded() {
        fragment.bannerAd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdOpened() {
    }
}
