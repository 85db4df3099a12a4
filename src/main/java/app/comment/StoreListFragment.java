/*
 * Lists all stores page by page with pull-to-refresh, endless loading and a click-counted
 * interstitial before a store's detail screen. onCreateView wires the views, StoreAdapter and
 * listeners and loads page 1. loadPage starts LoadStoresTask after 100 ms, and its onPostExecute
 * parses the JSON into Store objects and appends them. The adapter's load-more callback asks for
 * the next page only while totalRecords exceeds the rows held, and onStop sets reloadOnResume so
 * the next result clears the adapter first.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.online.shoppingchina.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reviews.StoreAdapter;
import app.model.Store;
import app.shopping.ui.callbacks.OnBackPressListener;
import app.tracking.AppConfig;
import app.tracking.NetworkUtils;
import app.tracking.Tracker;
import app.util.AppUtils;

public class StoreListFragment extends Fragment implements OnBackPressListener {
    public ArrayList<Store> storeItems = new ArrayList<>();
    public StoreAdapter storeAdapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressDialog progressDialog;
    public int totalRecords = 0;
    /**
     * Never changed here; later pages are chosen by onLoadMore from the page it receives.
     */
    public int currentPage = 1;
    /**
     * Set by onStop; cleared when a later page is requested or after a result has emptied the
     * adapter.
     */
    public boolean reloadOnResume;

    public ArrayList<Store> fetchedStores;

    public FragmentManager fragmentManager;
    public InterstitialAd interstitialAd;

    public static final int FIRST_INDEX = 0;

    public final String logTag = StoreListFragment.class.getSimpleName();

    /**
     * Opens the store's StoreViewFragment in R.id.Container on the back stack;
     * commitAllowingStateLoss accepts the commit after onStop, though it may be lost if the
     * activity is recreated.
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

    public final void loadPage(int page) {
        // the first page shows the pull-to-refresh spinner, later pages the adapter's loading row
        if (page == 1) {
            refreshLayout.post(new ShowRefreshRunnable(this, true));
        } else {
            storeAdapter.addLoadingItem();
            reloadOnResume = false; // a later page is appended to the rows on screen
        }
        // The fetch starts 100 ms later and is dropped when the fragment is no longer attached
        // (getActivity() null); when offline a toast is shown and the spinner or footer cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (NetworkUtils.isConnected(getActivity())) {
                        // Only the page number varies: page 3 appends &page=3 to the fixed
                        // all-stores request.
                        new LoadStoresTask().execute(AppUtils.newBuilder("http://shopping-api.example/apps/get/all-stores-list&app_id=YOUR_APP_ID&nor=15&page=")
                                .append(page)
                                .toString());
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                        storeAdapter.removeLoadingItem();
                    }
                }
            }
        }, 100);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadStoresTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner for every task, later pages included.
            refreshLayout.post(new ShowRefreshRunnable(StoreListFragment.this, true));
        }

        @Override
        public String doInBackground(String... strings) {
            return NetworkUtils.getResponse(strings[0]);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // A fresh list is made for every result, on the main thread, so only this page's
            // stores are inserted, even when two requests overlap.
            fetchedStores = new ArrayList<>();
            refreshLayout.setRefreshing(false);
            if (response != null && response.length() != 0) {
                try {
                    JSONObject data = new JSONObject(response);
                    JSONObject json = data.getJSONObject("SHOPPING_APP");
                    // Any other status appends a single null and zeroes totalRecords, so
                    // appendItems receives a one-element list holding null; the message is only
                    // logged.
                    if (json.getString("status").equals("ok")) {
                        totalRecords = json.getInt("total_records");
                        JSONArray jsonArray = json.getJSONArray("store");
                        // Every element needs all seven stor_ keys; a missing one throws, and
                        // stores parsed before it are still appended.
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
                        fetchedStores.add(null);
                        totalRecords = 0;
                        Log.d(logTag, json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // After onStop, the adapter is emptied before this result is appended, so a reload
                // does not repeat page 1; this runs even when the activity is gone.
                if (storeAdapter.getItemCount() > 0 && reloadOnResume) {
                    storeAdapter.clear();
                    reloadOnResume = false;
                }

                // Without an activity the parsed stores are dropped.
                if (getActivity() != null) {
                    storeAdapter.appendItems(fetchedStores);

                    // The empty view replaces the list only when the adapter holds no rows after
                    // appending.
                    if (storeAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // For a null or empty response, the footer row is removed and the empty view
                // shown; refreshLayout keeps its visibility.
                storeAdapter.removeLoadingItem();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // refreshLayout and storeAdapter must be set before the final loadPage call, which uses
        // both.
        View root = inflater.inflate(R.layout.row_recyclerview, container, false);

        progressDialog = new ProgressDialog(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();

        emptyView = root.findViewById(R.id.lyt_not_found);

        refreshLayout = root.findViewById(R.id.swipe_refresh_layout_home);
        refreshLayout.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen, R.color.colorBlue, R.color.colorRed);

        recyclerView = root.findViewById(R.id.vertical_courses_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        storeAdapter = new StoreAdapter(getActivity(), recyclerView, storeItems);
        recyclerView.setAdapter(storeAdapter);
        // AppConfig.clickCount is static, so this screen shares one interstitial counter with
        // SearchFragment.
        storeAdapter.itemClickListener = new StoreAdapter.ItemClickListener() {
            @Override
            public void onStoreClick(View view, Store store, int pos) {
                AppConfig.clickCount += 1;
                // The ad path needs interstitials enabled and the counter exactly at
                // interstitialInterval; with interval 3 and limit 5, ads come on every fourth
                // click once the counter cycles.
                if (AppConfig.interstitialEnabled.equals("1") && (AppConfig.clickCount == Integer.parseInt(AppConfig.interstitialInterval))) {
                    if (Tracker.shouldShowImpression()) {
                        interstitialAd = new InterstitialAd(getActivity());
                        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                        interstitialAd.setAdListener(new StoreListInterstitialListener(StoreListFragment.this, store));
                        if (interstitialAd != null && (!interstitialAd.isLoading()) && (!interstitialAd.isLoaded())) {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        progressDialog.setTitle("Please wait");
                        progressDialog.setMessage("Ad Loading.....");
                        progressDialog.setCancelable(false);
                        // After 6000 ms ShowInterstitialRunnable shows the ad if it has loaded by
                        // then, or opens the store directly.
                        AppUtils.showAndGetHandler(progressDialog).postDelayed(new ShowInterstitialRunnable(StoreListFragment.this, store), 6000L);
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

        storeAdapter.loadMoreListener = new StoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(final int page) {
                // Posted so the page decision and any adapter change run after the current scroll
                // callback, not inside it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A next page is fetched only while the server reports more stores than
                        // the adapter holds and page is not 0; e.g. totalRecords 40 with 30 rows
                        // at page 2 loads page 3, while 40 rows just removes the loading row.
                        if (totalRecords > storeAdapter.getItemCount() && page != 0) {
                            loadPage(page + 1);
                        } else {
                            storeAdapter.removeLoadingItem();
                        }
                    }
                });
            }
        };

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh empties the adapter and reloads page 1.
                storeAdapter.clear();
                loadPage(currentPage);
            }
        });
        loadPage(currentPage);
        return root;
    }

    @Override
    public void onDestroy() {
        // Only drops the interstitial reference, after the superclass call.
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        progressDialog.dismiss();
        // Marks the rows stale so the next result clears the adapter; the dialog is dismissed
        // first so it does not outlive the stop.
        reloadOnResume = true;
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
