/*
 * Shows store search results for the "query" argument as a paged pull-to-refresh list, with an
 * optional banner and a click-counted interstitial before a store opens. onCreateView wires the
 * views, adapter and listeners, then loads page 1. loadPage waits 100 ms, checks the connection
 * and starts SearchStoresTask, whose onPostExecute parses the JSON on the main thread and inserts
 * Store objects into searchAdapter. The fields totalRecords, reloadOnResume and fetchedStores
 * carry state between these steps. Row clicks end in openStoreDetail, which puts a
 * StoreViewFragment on the back stack.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.online.shoppingchina.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reviews.SearchAdapter;
import app.model.Store;
import app.shopping.ui.callbacks.OnBackPressListener;
import app.tracking.AppConfig;
import app.tracking.NetworkUtils;
import app.tracking.SpacingItemDecoration;
import app.tracking.Tracker;
import app.util.AppUtils;

public class SearchFragment extends Fragment implements OnBackPressListener {
    /**
     * Created once per fragment instance and handed to each new SearchAdapter built in
     * onCreateView.
     */
    public ArrayList<Store> storeItems = new ArrayList<>();
    public SearchAdapter searchAdapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView, adLayout;
    public SwipeRefreshLayout refreshLayout;
    public FrameLayout adContainer;
    public ProgressDialog progressDialog;
    /**
     * Hit count reported by the server for the query; set to 0 when the reply's status is not
     * "ok".
     */
    public int totalRecords = 0;
    /**
     * Never changed in this class, so onCreateView and the refresh listener both request page 1.
     */
    public int currentPage = 1;
    public String query;

    public ArrayList<Store> fetchedStores;

    public FragmentManager fragmentManager;
    public InterstitialAd interstitialAd;
    public AdView bannerView;
    /**
     * Set by onStop; cleared when a later page is requested or once a result has emptied the
     * adapter.
     */
    public boolean reloadOnResume;

    public static final int FIRST_INDEX = 0;

    public final String logTag = SearchFragment.class.getSimpleName();

    /**
     * Replaces R.id.Container with a StoreViewFragment that gets the store's id and name, and adds
     * it to the back stack so Back returns here; commitAllowingStateLoss lets the commit through
     * even after the activity has saved its state, though the change may then not be restored.
     */
    public final void openStoreDetail(Store store) {
        StoreViewFragment fragment = new StoreViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("store_id", store.id);
        bundle.putString("store_name", store.name);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.Container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The request starts 100 ms later on a Handler for the calling thread, and is skipped if the
     * fragment has lost its activity by then; offline, a toast is shown, the spinner stops and
     * searchAdapter.removeNullItems is called.
     */
    public final void loadPage(int page, final String query) {
        // the first page shows the pull-to-refresh spinner, later pages the adapter's loading row
        if (page == 1) {
            refreshLayout.post(new SearchRefreshRunnable(this, true));
        } else {
            searchAdapter.showLoading();
            reloadOnResume = false; // a later page is appended to the rows on screen
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (NetworkUtils.isConnected(getActivity())) {
                        // The query is escaped with Uri.encode, so "red shoes" on page 2 is sent
                        // as query=red%20shoes&page=2.
                        new SearchStoresTask().execute(AppUtils.newBuilder("http://shopping-api.example/apps/get/search&app_id=YOUR_APP_ID&nor=15&query=")
                                .append(Uri.encode(query))
                                .append("&page=")
                                .append(page)
                                .toString());
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                        searchAdapter.removeNullItems();
                    }
                }
            }
        }, 100);
    }

    /**
     * Inner task that updates the fragment's views: doInBackground fetches the URL off the main
     * thread, while onPreExecute and onPostExecute run on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class SearchStoresTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Turns the spinner on for every task, later pages included.
            refreshLayout.post(new SearchRefreshRunnable(SearchFragment.this, true));
        }

        @Override
        public String doInBackground(String... strings) {
            return NetworkUtils.getResponse(strings[0]);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // a fresh list per result, made on the main thread, so overlapping loads don't mix
            fetchedStores = new ArrayList<>();
            refreshLayout.setRefreshing(false);
            if (response != null && response.length() != 0) {
                try {
                    JSONObject data = new JSONObject(response);
                    JSONObject json = data.getJSONObject("SHOPPING_APP");
                    Log.e(logTag, "DATA: " + json.getString("status"));
                    // Any other status leaves fetchedStores empty and zeroes totalRecords, so the
                    // adapter receives an empty list.
                    if (json.getString("status").equals("ok")) {
                        totalRecords = json.getInt("total_records");
                        JSONArray jsonArray = json.getJSONArray("store");
                        // Each element needs all seven stor_ keys; a missing one throws
                        // JSONException, and stores parsed before it are still inserted below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Store store = new Store();
                            store.id = jsonObject.getString("stor_id");
                            store.name = jsonObject.getString("stor_name");
                            store.description = jsonObject.getString("stor_description");
                            store.rating = jsonObject.getString("stor_rating");
                            store.totalReviews = jsonObject.getString("stor_total_reviews");
                            store.createdAt = jsonObject.getString("stor_created_at");
                            store.image = jsonObject.getString("stor_image");
                            fetchedStores.add(store);
                        }
                    } else {
                        totalRecords = 0;
                        Log.e(logTag, json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // After onStop, a result empties the adapter first, so a reload replaces the rows
                // instead of appending page 1 again; this clear runs even if the activity is gone.
                if (searchAdapter.getItemCount() > 0 && reloadOnResume) {
                    searchAdapter.clear();
                    reloadOnResume = false;
                }

                // Without an activity the parsed stores are dropped.
                if (getActivity() != null) {
                    searchAdapter.insert(fetchedStores);

                    // The empty view replaces the list only when the adapter has no rows after the
                    // insert, e.g. a page-1 search with no hits.
                    if (searchAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // For a null or empty response the spinner has already stopped, removeNullItems is
                // called and the empty view shown, while refreshLayout keeps its visibility.
                searchAdapter.removeNullItems();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // refreshLayout and searchAdapter must be assigned before the final loadPage call, because
        // loadPage and its task use both.
        View root = inflater.inflate(R.layout.row_recyclerview, container, false);

        Bundle args = getArguments();
        if (args != null) {
            query = args.getString("query");
        }

        progressDialog = new ProgressDialog(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();

        emptyView = root.findViewById(R.id.lyt_not_found);
        adLayout = root.findViewById(R.id.ad_layout);
        adContainer = root.findViewById(R.id.adView);

        // The banner is built only when bannerEnabled is "1"; any other value hides the ad layout.
        if (AppConfig.bannerEnabled.equals("1")) {
            bannerView = new AdView(getActivity());
            bannerView.setAdUnitId(getResources().getString(R.string.admob_banner_id));
            adContainer.addView(bannerView);
            AdRequest adRequest = new AdRequest.Builder().build();

            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getActivity().getWindowManager().getDefaultDisplay());
            // Adaptive banners take a width in dp: pixels divided by density, truncated, e.g. 1080
            // px at density 2.625 gives 411.
            int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
            bannerView.setAdSize(adSize);
            bannerView.loadAd(adRequest);
            bannerView.setAdListener(new SearchBannerAdListener(this));
        } else {
            adLayout.setVisibility(View.GONE);
        }

        refreshLayout = root.findViewById(R.id.swipe_refresh_layout_home);
        refreshLayout.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen, R.color.colorBlue, R.color.colorRed);

        recyclerView = root.findViewById(R.id.vertical_courses_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.item_offset));
        searchAdapter = new SearchAdapter(getActivity(), recyclerView, storeItems);

        recyclerView.setAdapter(searchAdapter);
        searchAdapter.rowClickListener = new StoreRowClickHandler() {
            @Override
            public void onStoreClick(View view, Store store, int position) {
                // AppConfig.clickCount is static, so clicks on other screens that use it advance
                // the same counter.
                AppConfig.clickCount += 1;

                // The ad path needs interstitials enabled and the counter exactly at
                // interstitialInterval; with interval 3 and limit 5, a counter starting at 1
                // reaches 3 on the second click, resets at 5 and reaches 3 again four clicks
                // later. Integer.parseInt throws if either setting is not a number.
                if (AppConfig.interstitialEnabled.equals("1") && (AppConfig.clickCount == Integer.parseInt(AppConfig.interstitialInterval))) {
                    // Even at the interval, Tracker.shouldShowImpression can decline and the store
                    // opens at once.
                    if (Tracker.shouldShowImpression()) {
                        interstitialAd = new InterstitialAd(getActivity());
                        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                        interstitialAd.setAdListener(new SearchInterstitialListener(SearchFragment.this, store));
                        if (interstitialAd != null && (!interstitialAd.isLoading()) && (!interstitialAd.isLoaded())) {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        progressDialog.setTitle("Please wait");
                        progressDialog.setMessage("Ad Loading.....");
                        progressDialog.setCancelable(false);
                        // The dialog is made non-cancelable first; InterstitialShowRunnable gets
                        // this fragment and the store, and runs 6000 ms later on the handler
                        // returned for progressDialog.
                        AppUtils.showAndGetHandler(progressDialog).postDelayed(new InterstitialShowRunnable(SearchFragment.this, store), 6000L);
                    } else {
                        openStoreDetail(store);
                    }
                } else {
                    openStoreDetail(store);
                }
                // The reset runs after either path, so the next click counts from 2.
                if (AppConfig.clickCount == Integer.parseInt(AppConfig.clickLimit)) {
                    AppConfig.clickCount = 1;
                }
            }
        };

        // EndlessScrollListener reads this fragment through the handler to load further pages.
        searchAdapter.loadMoreListener = new LoadMoreHandler();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh empties the adapter and reloads page 1 for the same query.
                searchAdapter.clear();
                loadPage(currentPage, query);
            }
        });
        loadPage(currentPage, query);
        return root;
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass call; the interstitial is only
        // dereferenced.
        if (bannerView != null) {
            bannerView.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // While resumed, the action bar title reads "Search " plus the query; onStop restores the
        // default title.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(AppUtils.newBuilder("Search ").append(query).toString());
    }

    @Override
    public void onStop() {
        // Flags the rows as stale, so the next result clears the adapter first; dismissing the
        // dialog keeps it from outliving the stop.
        reloadOnResume = true;
        progressDialog.dismiss();
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.default_title));
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The adapter's load-more listener; EndlessScrollListener and SearchPageLoadRunnable reach this
     * fragment through owner.
     */
    public class LoadMoreHandler implements SearchAdapter.OnSearchLoadMoreListener {
        /**
         * Bound to the enclosing fragment when the handler is created in onCreateView.
         */
        public final SearchFragment owner = SearchFragment.this;
    }

    /**
     * The adapter's row click listener; SearchAdapter casts to it and calls onStoreClick.
     */
    public abstract class StoreRowClickHandler implements SearchAdapter.OnSearchClickListener {
    }
}
