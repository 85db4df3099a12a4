/*
 * Shows or hides the home fragment's ad container as the banner ad loads or fails, and logs a
 * click event whenever the banner is tapped.
 */
package app.comment;

import android.view.View;

import app.tracking.Tracker;
import com.google.android.gms.ads.AdListener;

public class HomeAdListener extends AdListener {

    public final HomeFragment fragment;

    public HomeAdListener(HomeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        // GONE also removes the empty slot from the layout, not just from view.
        fragment.adLayout.setVisibility(View.GONE);

    }

    @Override
    public void onAdClicked() {

        Tracker.logClick(fragment.getActivity(), "ADMOB_BANNER_STORE_VIEW", "BANNER");
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLoaded() {

        fragment.adLayout.setVisibility(View.VISIBLE);

    }
}
