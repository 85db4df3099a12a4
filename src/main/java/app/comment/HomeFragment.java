/*
 * Builds the home screen: a three-tab pager of stores, reviews and favourites, a heading naming
 * the saved country, an optional adaptive banner ad and, for logged-in users, buttons to open the
 * reviews list or write a review. The pages live in the child fragment manager, while screen swaps
 * go through the activity's fragment manager into the Container view, each added to the back
 * stack. The write-review dialog targets this fragment with request code 74000, so a successful
 * add returns to onActivityResult, which replaces the screen with a fresh HomeFragment.
 */
package app.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.online.shoppingchina.MyApplication;

import app.shopping.ui.callbacks.OnBackPressListener;
import app.tracking.AppConfig;
import app.util.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

public class HomeFragment extends Fragment implements OnBackPressListener, View.OnClickListener {

    public final String  TAG = HomeFragment.class.getSimpleName();
    public FragmentManager fm;

    public TextView searchHeading;
    public ImageButton userReviewsButton;
    public ImageButton addReviewButton;
    public LinearLayout userOptions;
    /**
     * The tabs and pages of the current view; each new view overwrites them.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public MyApplication app;
    public AdView adView;
    public LinearLayout adLayout;
    public FrameLayout adContainer;

    public HomeFragment() {
    }
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from request 74000 with comm_mood "add" acts; every other result is
        // ignored.
        if (resultCode == 200){
            if (requestCode == 74000) {
                Log.d(TAG, "EXTRA: " + data.getStringExtra("store_id") + "Comment Mood: " + data.getStringExtra("store_name"));

                String commMood = data.getStringExtra("comm_mood");
                if (commMood.equals("add")){
                    // A new instance rebuilds all three tabs from scratch instead of refreshing
                    // the existing pages.
                    HomeFragment homeFragment = new HomeFragment();

                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(com.online.shoppingchina.R.id.Container, homeFragment);
                    transaction.addToBackStack(null);
                    // Committed asynchronously with commit(), unlike the commitAllowingStateLoss()
                    // used in the reviews list.
                    transaction.commit();
                }
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.online.shoppingchina.R.layout.row_main_layout, container, false);
        app  = MyApplication.getInstance();
        fm   = getActivity().getSupportFragmentManager();

        tabLayout = rootView.findViewById(com.online.shoppingchina.R.id.tabs);
        viewPager = rootView.findViewById(com.online.shoppingchina.R.id.viewpager);

        // The child fragment manager is needed because the pages are fragments nested inside this
        // one.
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));

        adLayout = rootView.findViewById(com.online.shoppingchina.R.id.ad_layout);
        adContainer = rootView.findViewById(com.online.shoppingchina.R.id.adView);

        // The banner is built only when AppConfig.bannerEnabled is exactly "1"; any other value
        // hides the whole ad layout and leaves adView null.
        if (AppConfig.bannerEnabled.equals("1")) {
            adView = new AdView(getActivity());
            adView.setAdUnitId(getResources().getString(com.online.shoppingchina.R.string.admob_banner_id));

            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getActivity().getWindowManager().getDefaultDisplay());
            float density = displayMetrics.density;
            int adWidthPixels = displayMetrics.widthPixels;
            // The adaptive size wants the width in dp: for example 1080 pixels at density 3.0
            // gives 360.
            int adWidth = (int) (adWidthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
            adView.setAdSize(adSize);

            adView.loadAd(adRequest);

            adView.setAdListener(new HomeAdListener(this));
        } else {
            adLayout.setVisibility(View.GONE);
        }

        searchHeading = rootView.findViewById(com.online.shoppingchina.R.id.search_heading);
        userReviewsButton = rootView.findViewById(com.online.shoppingchina.R.id.button_user_reviews);
        addReviewButton =  rootView.findViewById(com.online.shoppingchina.R.id.btn_add_review);
        userOptions =  rootView.findViewById(com.online.shoppingchina.R.id.user_options);

        // The preferences are reloaded into the shared application object before the country name
        // is read, and the name falls back to an empty string when unset.
        app.preferences = app.getSharedPreferences(app.prefName, Context.MODE_PRIVATE);
        searchHeading.setText("Shopping in " + app.formatText(app.preferences.getString("coun_name","")));

        // Posting delays the tab setup to the view's message queue, so it runs after this method
        // returns the inflated view.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        // When logged out the click listeners are never set, and userOptions keeps whatever
        // visibility the layout gives it.
        if (app.isLoggedIn()) {
            userOptions.setVisibility(View.VISIBLE);
            userReviewsButton.setOnClickListener(this);
            addReviewButton.setOnClickListener(this);
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView exists only when the banner was enabled, hence the null check.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(com.online.shoppingchina.R.string.default_title));
        ((AppCompatActivity) getActivity()).getSupportActionBar().show() ;
    }


    @Override
    public void onStop() {
        // Resets the action bar title to the default when the screen stops, as onResume does when
        // it returns.
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(com.online.shoppingchina.R.string.default_title));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both actions use the activity's fragment manager, so the reviews list replaces the whole
        // home screen and back returns here.
        if (id == com.online.shoppingchina.R.id.button_user_reviews) {
            // open the reviews list
            ReviewsFragment reviewsFragment = new ReviewsFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(com.online.shoppingchina.R.id.Container, reviewsFragment);
            ft.addToBackStack(null);
            ft.commit();

        } else if (id == com.online.shoppingchina.R.id.btn_add_review) {

            WriteReviewDialog reviewDialog = new WriteReviewDialog();
            // Request code 74000 makes the dialog result arrive in onActivityResult.
            reviewDialog.setTargetFragment(HomeFragment.this, 74000);
            // The fragment class name is used as the dialog's tag.
            reviewDialog.show(fm, HomeFragment.this.getClass().getName());

        }
    }

    public class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // The tabs: all stores, all reviews and the saved favourites.
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Position 0 gives stores, 1 reviews and any other position favourites;
            // FragmentPagerAdapter calls this only when that page's fragment is not already held
            // by the manager.
            return position == 0 ? new StoreListFragment() : position == 1 ? new AllReviewsFragment() : new FavouriteStoresFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position mapping as getItem.
            return position == 0 ? "Stores" : position == 1 ? "Reviews" : "Favourites";
        }
    }
    @Override
    public boolean onBackPressed() {
        return true;
    }


}
