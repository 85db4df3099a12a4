/*
 * Banner-ad listener for the review view. It shows the ad area once an ad loads, hides it when
 * loading fails, and logs each click under a fixed banner label through Tracker. onAdOpened does
 * nothing.
 */
package app.comment;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import app.tracking.Tracker;

public class ReviewViewBannerAdListener extends AdListener {
    private final ReviewViewFragment fragment;

    public ReviewViewBannerAdListener(ReviewViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        fragment.adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        fragment.adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClicked() {
        Tracker.logClick(fragment.getActivity(), "ADMOB_BANNER_REVIEW_VIEW", "BANNER");
    }
}
