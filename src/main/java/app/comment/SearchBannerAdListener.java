/*
 * Banner-ad listener for the search screen. The ad area is shown when an ad loads and hidden when
 * loading fails. Clicks are logged through Tracker with a search banner label, and closing needs
 * no action.
 */
package app.comment;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import app.tracking.Tracker;

public class SearchBannerAdListener extends AdListener {
    public final SearchFragment fragment;

    public SearchBannerAdListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.fragment.adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdClicked() {
        // Code to be executed when the user clicks on an ad.
        Tracker.logClick(this.fragment.getActivity(), "ADMOB_BANNER_SEARCH", "BANNER");
    }

    @Override
    public void onAdLoaded() {
        this.fragment.adLayout.setVisibility(View.VISIBLE);
    }
}
