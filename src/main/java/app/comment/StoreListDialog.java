/*
 * Shows a full-window, paged list of stores and hands the picked store back to the fragment that
 * opened the dialog. onCreateView wires up the list, adapter, swipe refresh and load-more
 * listener, then loads currentPage. loadPage waits 100 ms and runs StoreListTask, whose
 * onPostExecute parses the SHOPPING_APP JSON into pageStores and appends it to the adapter.
 * Picking a row, the toolbar arrow and the system back press all go through returnSelectedStore,
 * which sends the result and dismisses. needsReset, set in onStop, makes the next result replace
 * the rows already shown.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionInflater;

import com.online.shoppingchina.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reviews.StoreAdapter;
import app.model.Store;
import app.tracking.NetworkUtils;
import app.tracking.SpacingItemDecoration;

public class StoreListDialog extends DialogFragment {

    public RecyclerView storeList;
    public SwipeRefreshLayout swipeRefresh;
    public StoreAdapter adapter;

    /**
     * This is the backing list given to StoreAdapter when the view is created.
     */
    public ArrayList<Store> stores = new ArrayList<>();
    /**
     * Set in onStop. It is cleared after a result has removed the stale rows, or when a later page
     * starts loading, so that page appends.
     */
    public boolean needsReset;
    /**
     * The total the server reports. Load-more asks for another page only while this exceeds the
     * adapter's item count, and a non-ok status sets it to 0, which stops paging.
     */
    public int totalRecords = 0;
    /**
     * Holds only the latest response's rows; each onPostExecute rebuilds it.
     */
    public ArrayList<Store> pageStores;
    public TextView headerText;
    public LinearLayout emptyLayout;
    /**
     * Read for the first load and for each refresh; nothing in this class changes it from 1.
     */
    public int currentPage = 1;
    public final String tag = StoreListDialog.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = requireContext();
        this.setEnterTransition(TransitionInflater.from(context).inflateTransition(R.transition.slide_left));
        // Back presses are routed through returnSelectedStore with empty values, which still pass the null
        // check and send a result.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            @SuppressLint("NewApi")
            public void handleOnBackPressed() {
                returnSelectedStore("", "");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Empty strings pass the null check, so back presses also send a result with code 200 and
     * empty extras. Only a null id or name skips the result and just dismisses.
     */
    public void returnSelectedStore(String storeId, String storeName) {
        if (storeId != null && storeName != null) {
            // The intent only carries the extras; it is passed straight to the target's
            // onActivityResult and is never started.
            Intent intent = new Intent(getContext(), WriteReviewDialog.class);
            intent.putExtra("store_id", storeId);
            intent.putExtra("store_name", storeName);
            Log.d(tag, "TARGET FRAGMENT: " + getTargetFragment());
            // Hands the chosen store back to the fragment that opened this dialog
            Objects.requireNonNull(getTargetFragment()).onActivityResult(this.getTargetRequestCode(), 200, intent);
        }
        // dismiss() can throw IllegalStateException, for example after the host's state has been
        // saved. The exception is logged so that a late tap or back press does not crash the app.
        try {
            dismiss();
        } catch (IllegalStateException e) {
            Log.e(tag, "Error occurred during dismissing of dialog("+ this +").", e);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.row_recyclerview_dialog, group, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                returnSelectedStore("", "");
            }
        });
        emptyLayout = rootView.findViewById(R.id.lyt_not_found);
        headerText = rootView.findViewById(R.id.txt_reply_head);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_home);
        swipeRefresh.setColorSchemeResources(R.color.colorOrange,
                R.color.colorGreen, R.color.colorBlue, R.color.colorRed);
        storeList = rootView.findViewById(R.id.vertical_courses_list);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Fixed size lets RecyclerView skip relaying out the list itself when the adapter's
        // contents change.
        storeList.setHasFixedSize(true);
        storeList.setLayoutManager(layoutManager);
        storeList.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.item_offset));
        headerText.setText("Choose your shop");
        adapter = new StoreAdapter(getActivity(), storeList, stores);
        storeList.setAdapter(adapter);
        adapter.itemClickListener = new StoreAdapter.ItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onStoreClick(View view, Store store, int position) {
                returnSelectedStore(store.id, store.name);
            }
        };
        adapter.loadMoreListener = new StoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // The check is posted to the list, so it runs after the current scroll or layout
                // pass. A next page is requested only while the server total exceeds the rows
                // shown and page is not 0. For example, with totalRecords 40, 15 rows and page 1,
                // page 2 is loaded; once 40 rows are shown, the footer is removed instead.
                storeList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (totalRecords > adapter.getItemCount() && page != 0) {
                            loadPage(page + 1);
                        } else {
                            adapter.removeLoadingItem();
                        }
                    }
                });
            }
        };
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull clears the rows and reloads page 1. needsReset is left alone because the
                // adapter is already empty.
                adapter.clear();
                loadPage(currentPage);
            }
        });
        // The first load starts as soon as the view is built.
        loadPage(currentPage);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Point size = new Point();
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            // Touching outside cancels the dialog without calling returnSelectedStore, so no
            // result is sent.
            dialog.setCanceledOnTouchOutside(true);
            // The dialog fills the window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onStop() {
        // Marks the shown rows as stale, so the next response clears them before appending.
        needsReset = true;
        super.onStop();
    }

    public final void loadPage(final int page) {
        // Page 1 shows the pull spinner, while later pages add a loading footer row instead.
        // Posting makes the spinner change run after the current layout pass.
        if (page == 1) {
            swipeRefresh.post(new SetRefreshingRunnable(this, true));
        } else {
            adapter.addLoadingItem();
            needsReset = false; // a later page is appended to the rows on screen
        }
        // The request starts after 100 ms and only while the fragment is attached; offline shows a
        // toast and takes the footer or spinner away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (NetworkUtils.isConnected(getActivity())) {
                        // Each call builds a new task, because an AsyncTask instance can be
                        // executed only once.
                        new StoreListTask().execute(
                                "http://api.shop.example/apps/get/all-stores-list&app_id=APP_ID&nor=15&page="
                                + page);
                    } else {
                        Toast.makeText(
                            getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                        swipeRefresh.setRefreshing(false);
                        adapter.removeLoadingItem();
                    }
                }
            }
        }, 100);
    }

    /**
     * The task is an inner, non-static class so its callbacks can reach the dialog's views and
     * fields. doInBackground runs off the main thread; onPreExecute and onPostExecute run on it.
     */
    @SuppressLint("StaticFieldLeak")
    public class StoreListTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner is posted for every page, including later pages that otherwise show only
            // the footer.
            swipeRefresh.post(new SetRefreshingRunnable(StoreListDialog.this, true));
        }

        @Override
        public String doInBackground(String... params) {
            // Only the first parameter is used, as the request URL. A null result is handled in
            // onPostExecute.
            return NetworkUtils.getResponse(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The page list is reset here, on the main thread, so overlapping loads don't mix.
            pageStores = new ArrayList<>();
            // The spinner stops before parsing, whatever the outcome.
            swipeRefresh.setRefreshing(false);
            // A null or empty body shows the empty layout and only drops the footer row.
            if (result == null || result.length() == 0) {
                adapter.removeLoadingItem();
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("SHOPPING_APP");
                    if (jsonObject.getString("status").equals("ok")) {
                        totalRecords = jsonObject.getInt("total_records");
                        JSONArray jsonArray = jsonObject.getJSONArray("store");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonSubObject = jsonArray.getJSONObject(i);
                            Store store = new Store();
                            store.id = jsonSubObject.getString("stor_id");
                            store.name = jsonSubObject.getString("stor_name");
                            store.description = jsonSubObject.getString("stor_description");
                            store.rating = jsonSubObject.getString("stor_rating");
                            store.totalReviews = jsonSubObject.getString("stor_total_reviews");
                            store.createdAt = jsonSubObject.getString("stor_created_at");
                            store.image = jsonSubObject.getString("stor_image");
                            pageStores.add(store);
                        }
                    } else {
                        // A non-ok status adds a single null entry, so the page passed to
                        // appendItems holds one null row, and totalRecords set to 0 stops further
                        // pages.
                        pageStores.add(null);
                        totalRecords = 0;
                        Log.d(tag, jsonObject.getString("message"));
                    }
                } catch (final JSONException e) {
                    // A JSONException part-way through the array keeps the stores parsed so far,
                    // and they are still appended below.
                    e.printStackTrace();
                }
                // Stale rows from before onStop are cleared once, so this page replaces them. The
                // clear runs before the attach check, even when the dialog is detached.
                if (adapter.getItemCount() > 0 && needsReset) {
                    adapter.clear();
                    needsReset = false;
                }
                // The empty layout and the swipe container swap on the adapter's final count. For
                // example, an ok status with an empty store array and no earlier rows shows the
                // empty layout and hides the list.
                if (getActivity() != null) {
                    adapter.appendItems(pageStores);
                    if (adapter.getItemCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
