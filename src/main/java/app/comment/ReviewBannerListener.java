package app.comment;

import android.view.View;

import app.tracking.Tracker;
import d.f.b.b.a.c_2;

public class ReviewBannerListener extends c_2 {

    public final ReviewDetailFragment fragment;

    public ReviewBannerListener(ReviewDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void g(int errorCode) {
        // The banner is hidden on load failure and shown again only when an ad loads, so no empty
        // space remains.
        fragment.bannerAd.setVisibility(View.GONE);
    }

    @Override
    public void t() {
        Tracker.logClick(fragment.getActivity(), "ADMOB_BANNER_RELATED_REVIEW", "BANNER");
    }

    @Override
    public void w() {
        fragment.bannerAd.setVisibility(View.VISIBLE);
    }

    @Override
    public void n() {
    }
}
