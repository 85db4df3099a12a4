/*
 * Shows one store's reviews as a paged list with pull-to-refresh, a banner ad and an interstitial
 * that appears at a click threshold. onCreateView reads store_id and store_name, builds the views
 * and ads, wires the adapter's click and load-more listeners, and then calls loadPage. loadPage
 * posts a delayed ReviewFetchTask, whose onPostExecute parses the JSON, updates totalRecords and
 * appends rows to the adapter. Load-more compares the adapter's row count against totalRecords.
 * onStop sets needsRefresh so that the next result replaces the list instead of extending it.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.ReviewItem;
import app.model.NotificationUser;
import app.reviews.ReviewAdapter;
import app.shopping.ui.callbacks.OnBackPressListener;
import app.tracking.AppConfig;
import app.tracking.NetworkUtils;
import app.tracking.SpacingItemDecoration;
import app.tracking.Tracker;
import app.util.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.online.shoppingchina.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreReviewListFragment extends Fragment implements OnBackPressListener {

    public static final int INITIAL_INDEX = 0;
    public ArrayList<ReviewItem> reviews = new ArrayList<>();
    /**
     * Gains one NotificationUser for each opened review and is not emptied here, so each detail
     * fragment receives every user opened so far from this screen.
     */
    public ArrayList<NotificationUser> reviewExtras = new ArrayList<>();
    /**
     * Server-reported total. Load-more stops once getItemCount() reaches it, and a non-ok response resets it
     * to 0, which also stops paging.
     */
    public int totalRecords = 0;
    public int currentPage = 1;
    public LinearLayout emptyLayout, adLayout;
    public SwipeRefreshLayout swipeRefresh;
    public ReviewAdapter adapter;
    public RecyclerView recyclerView;
    public InterstitialAd interstitialAd;
    public AdView bannerAd;
    public FrameLayout adContainer;
    /**
     * Replaced when each fetch's result arrives (onPostExecute, main thread) and appended to the
     * adapter there.
     */
    public ArrayList<ReviewItem> fetchedReviews;
    public final String logTag = AllReviewsFragment.class.getSimpleName();
    public ProgressDialog progressDialog;
    /**
     * Set in onStop(). The next non-empty result clears the adapter before appending, but only when
     * getItemCount() is positive; otherwise the flag stays set. Asking for a later page drops it.
     */
    public boolean needsRefresh;
    public androidx.fragment.app.FragmentManager fragmentManager;
    public String storeName;
    public String storeId;

    public StoreReviewListFragment() {
    }

    @Override
    public void onDestroy() {
        // bannerAd.destroy() runs only when onCreateView built a banner, which needs bannerEnabled "1".
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd = null;
        }

        if (bannerAd != null) {
            bannerAd.destroy();
        }

    }

    /**
     * Opens a ReviewViewFragment for the review, passing its id as "revi_id" and the accumulated
     * reviewExtras as "notification_extras". The fragment is added to the back stack, so back
     * returns to this list. commitAllowingStateLoss does not throw when the activity state has
     * already been saved.
     */
    public final void openReviewDetail(ReviewItem review) {
        Fragment selectedFragment = new ReviewViewFragment();

        NotificationUser user = new NotificationUser(review.userId, review.userName, review.oneSignalId, getClass().getName());
        reviewExtras.add(user);

        Bundle extras = new Bundle();
        extras.putString("revi_id", review.reviewId);
        extras.putSerializable("notification_extras", reviewExtras);
        selectedFragment.setArguments(extras);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.Container, selectedFragment);
        transaction.addToBackStack(null);
        // Commit the transaction
        transaction.commitAllowingStateLoss();
    }

    /**
     * The fetch starts 100 ms later and is skipped if getActivity() returns null by then.
     */
    public final void loadPage(int page) {
        // Page 1 shows the swipe spinner. Any later page instead adds a loading item at the end of
        // the list and clears needsRefresh, so that result is appended rather than replacing the
        // list.
        if (page == 1) {
            swipeRefresh.post(new StoreRefreshRunnable(this, true));
        } else {
            adapter.addLoadingItem();
            needsRefresh = false;
        }
        // A Handler made with no looper binds to the calling thread's looper, which is the main
        // thread for every call shown here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() != null) {
                    if (NetworkUtils.isConnected(getActivity())) {
                        // storeId and page go into the query string as they are, and a null
                        // storeId becomes the text "null".
                        String url = "http://reviews-api.example/apps/get/all-reviews&app_id=YOUR_APP_ID&nor=15&stor_id=" + storeId + "&page=" + page;
                        new ReviewFetchTask().execute(url);
                    } else {
                        // When offline, the user gets a short toast, and both the spinner and the
                        // loading item are removed so the list does not stay in a loading state.
                        Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                        swipeRefresh.setRefreshing(false);
                        adapter.removeLoadingItem();
                    }
                }
            }
        }, 100);

    }

    /**
     * An inner, non-static task, so it keeps a reference to the fragment; the annotation only
     * silences the lint check for that.
     */
    @SuppressLint("StaticFieldLeak")
    public class ReviewFetchTask extends AsyncTask<String, Void, String> {

        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to
         * {@link #execute}
         * by the caller of this task.
         * <p>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and returns whatever NetworkUtils.getResponse gives for the
            // URL, which onPostExecute then parses as JSON text.
            return NetworkUtils.getResponse(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fresh list per result, so results from an earlier page are never appended twice.
            fetchedReviews = new ArrayList<>();
            swipeRefresh.setRefreshing(false);

            // For a null or empty body the empty layout is shown and only the loading item is
            // taken from the adapter.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject response = new JSONObject(result);
                    JSONObject shoppingApp = response.getJSONObject("SHOPPING_APP");
                    String status = shoppingApp.getString("status");

                    // Any status other than "ok" logs the server's message and leaves
                    // fetchedReviews empty, so no rows are added.
                    if (status.equals("ok")) {

                        totalRecords = shoppingApp.getInt("total_records");

                        JSONArray array = shoppingApp.getJSONArray("store");

                        // A missing key in any entry throws and jumps to the catch. Entries parsed
                        // before that point stay in fetchedReviews and are still appended. For
                        // example, if the third entry lacks revi_star, two rows are added.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = array.getJSONObject(i);

                            ReviewItem review = new ReviewItem();

                            review.reviewId = obj.getString("revi_id");
                            review.storeId = obj.getString("revi_store_id");
                            review.userId = obj.getString("revi_user_id");
                            review.userName = obj.getString("revi_user_name");
                            review.storeName = obj.getString("revi_store_name");
                            review.detail = obj.getString("revi_detail");
                            review.star = obj.getString("revi_star");
                            review.userImage = obj.getString("user_image");
                            review.createdAt = obj.getString("revi_created_at");
                            review.totalComments = obj.getString("revi_total_comments");
                            review.oneSignalId = obj.getString("revi_user_onesignal_id");

                            fetchedReviews.add(review);
                        }

                    } else {
                        totalRecords = 0;
                        Log.e(logTag, shoppingApp.getString("message"));
                    }

                } catch (JSONException ex) {
                    // Only the trace is printed, and the adapter update below still runs after a
                    // parse error.
                    ex.printStackTrace();
                }
                if (adapter.getItemCount() > 0) {
                    if (needsRefresh) {
                        adapter.clear();
                        needsRefresh = false;
                    }

                }

                // Order matters: removeLoadingItem runs before start is read from getItemCount(), and
                // addAll runs before notifyItemRangeInserted gets start and count.
                adapter.removeLoadingItem();
                // Example, if the loading item is a row of its own: with 15 rows plus that item,
                // start is 15 once the item is removed, and 15 new rows give
                // notifyItemRangeInserted(15, 15).
                int start = adapter.getItemCount();
                int count = fetchedReviews.size();
                adapter.reviews.addAll(fetchedReviews);
                adapter.notifyItemRangeInserted(start, count);

                // After the append, an empty adapter swaps the list for the empty layout, and any
                // row brings the list back.
                if (adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }

            } else {
                adapter.removeLoadingItem();
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs on the UI thread before {@link #doInBackground}.
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Posting here shows the spinner for every fetch, later pages included, and
            // onPostExecute turns it off again.
            swipeRefresh.post(new StoreRefreshRunnable(StoreReviewListFragment.this, true));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, where AllReviewsFragment returns true.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Every view below is looked up in this inflated root, so the layout must contain
        // lyt_not_found, ad_layout, adView, swipe_refresh_layout_home and vertical_courses_list.
        View root = inflater.inflate(R.layout.row_recyclerview, container, false);

        Bundle args = getArguments();
        // Without arguments, storeId and storeName stay null; the URL in loadPage and the title in
        // onResume then use that null.
        if (args != null) {
            storeId = args.getString("store_id");
            storeName = args.getString("store_name");
        }

        progressDialog = new ProgressDialog(getActivity());

        fragmentManager = getActivity().getSupportFragmentManager();
        emptyLayout = root.findViewById(R.id.lyt_not_found);

        adLayout = root.findViewById(R.id.ad_layout);
        adContainer = root.findViewById(R.id.adView);

        // Any value other than "1" hides the ad area, and no banner is built.
        if (AppConfig.bannerEnabled.equals("1")) {
            bannerAd = new AdView(getActivity());
            bannerAd.setAdUnitId(getResources().getString(R.string.admob_banner_id));
            adContainer.addView(bannerAd);

            AdRequest adRequest = new AdRequest.Builder().build();

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(display);

            float density = outMetrics.density;
            // Adaptive banners take a width in dp. For example, 1080 px at density 2.75 gives 392
            // dp after truncation.
            int adWidth = (int) (outMetrics.widthPixels / density);

            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);

            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);

            bannerAd.setAdListener(new ReviewBannerListener(this));
        } else adLayout.setVisibility(View.GONE);

        // SwipeRefreshLayout
        swipeRefresh = root.findViewById(R.id.swipe_refresh_layout_home);
        swipeRefresh.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen, R.color.colorBlue, R.color.colorRed);
        // RecyclerView
        recyclerView = root.findViewById(R.id.vertical_courses_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.item_offset));

        adapter = new ReviewAdapter(getActivity(), recyclerView, reviews);
        recyclerView.setAdapter(adapter);

        adapter.itemClickListener = new ReviewAdapter.OnReviewClickListener() {
            @Override
            public void onReviewClick(View view, final ReviewItem review, int pos) {
                // adClickCount is a static AppConfig counter shared with AllReviewsFragment, so
                // clicks in both screens count toward the same thresholds.
                AppConfig.adClickCount++;

                // All three conditions must hold: interstitials enabled with "1", the counter
                // exactly at interstitialAdClicks, and Tracker.shouldShowImpression().
                // interstitialAdClicks must be an integer string, or parseInt throws. Otherwise
                // the detail page opens at once.
                if (AppConfig.interstitialEnabled.equals("1") && AppConfig.adClickCount == Integer.parseInt(AppConfig.interstitialAdClicks) && Tracker.shouldShowImpression()) { // load an interstitial ad after clicking on a review item
                    interstitialAd = new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                    // Each qualifying click builds a new InterstitialAd whose listener holds the
                    // tapped review, and it replaces any earlier ad object in the field.
                    interstitialAd.setAdListener(new ReviewInterstitialListener(StoreReviewListFragment.this, review));

                    if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    progressDialog.setTitle("Please wait");
                    progressDialog.setMessage("Ad Loading.....");
                    // Not cancelable, so the user cannot close the wait dialog with back while the
                    // ad loads.
                    progressDialog.setCancelable(false);

                    // A ReviewAdRunnable holding the review is posted with a 6000 ms delay on the
                    // Handler that AppUtils.showAndGetHandler returns for this dialog.
                    AppUtils.showAndGetHandler(progressDialog).postDelayed(new ReviewAdRunnable(StoreReviewListFragment.this, review), 6000);

                } else openReviewDetail(review);

                // The counter resets to 1, not 0. With interstitialAdClicks "3", adClickResetCount
                // "5" and a counter starting at 0, ads come on clicks 3, 7 and 11: click 5 resets
                // the counter to 1, and the next click makes it 2.
                if (AppConfig.adClickCount == Integer.parseInt(AppConfig.adClickResetCount)) {
                    AppConfig.adClickCount = 1;
                }
            }
        };

        adapter.loadMoreListener = new ReviewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(final int page) {
                // Posting runs the check after the current callback returns, since RecyclerView
                // refuses adapter changes made while it is computing a layout or scroll.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with totalRecords 40, 30 items and page 2, this loads page 3.
                        // At 40 items, or when page is 0, only the loading item is removed.
                        if (totalRecords <= adapter.getItemCount() || page == 0) {
                            adapter.removeLoadingItem();
                        } else {
                            loadPage(page + 1);
                        }
                    }
                });
            }
        };
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing first lets the reloaded page fill the list on its own rather than being
                // appended after the old rows.
                adapter.clear();
                loadPage(currentPage);
            }
        });
        loadPage(currentPage);
        return root;
    }

    @Override
    public void onResume() {
        // Shows the action bar with the store name each time the screen resumes, and onStop puts
        // the default title back.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .show();
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(storeName);
    }

    @Override
    public void onStop() {
        needsRefresh = true;
        // Dismissing here keeps the ad-wait dialog from outliving the visible screen.
        progressDialog.dismiss();
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar()
                .setTitle(getString(R.string.default_title));

    }

}
