/*
 * Shows a two-column grid of one store's products fetched from a remote endpoint. onCreateView
 * reads store_id and store_name from the arguments, wires the views and, when online, starts
 * ProductLoadTask. The task fetches the response on a background thread, then on the main thread
 * parses the SHOPPING_APP array into the shared products list and attaches a ProductAdapter with a
 * ProductClickHandler. setLoading swaps the progress bar and the grid around the request. The
 * action bar title names the store while the fragment is resumed and goes back to the default
 * title on stop.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.online.shoppingchina.R;

import app.reviews.ProductAdapter;
import app.model.ProductItem;
import app.shopping.ui.callbacks.OnBackPressListener;
import app.tracking.NetworkUtils;
import app.tracking.SpacingItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends Fragment implements OnBackPressListener {
    /**
     * Filled only by ProductLoadTask.onPostExecute and then handed to the adapter; it is recreated
     * empty in every onCreateView, which also starts a new fetch.
     */
    public ArrayList<ProductItem> products;
    public ProductAdapter adapter;
    public static final int DEFAULT_VALUE=0;

    /**
     * Both come from the fragment arguments and stay null without them, in which case string
     * concatenation puts the text null into the request URL and the action bar title.
     */
    public String storeId,storeName;
    public RecyclerView recyclerView;
    public LinearLayout notFoundLayout;
    public ProgressBar progressBar;
    public FragmentManager fragmentManager;

    public ProductListFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.row_recyclerview, container, false);

        products = new ArrayList<>();
        fragmentManager = getActivity().getSupportFragmentManager();
        notFoundLayout = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.vertical_courses_list);

        // Two cells per row; the item_offset dimension is passed to SpacingItemDecoration for the
        // gap between cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));


        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.item_offset));


        Bundle bundle = getArguments();
        if (bundle != null) {
            storeId = bundle.getString("store_id");
            storeName=bundle.getString("store_name");
        }

        // Offline, no task runs, so no adapter is ever set and only a toast is shown.
        if (NetworkUtils.isConnected(getActivity())) {
            // The task is a non-static inner class, so it reads and fills this fragment's views
            // and products list directly.
            new ProductListFragment.ProductLoadTask().execute("https://store-api.example/apps/get/related-products&stor_id=" + storeId+ "&prod_type=" + "1");
        } else {
            Toast.makeText(getActivity(), getString(com.online.shoppingchina.R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }


        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Top Products of "+ storeName);

    }

    @Override
    public void onStop()
    {
        super.onStop();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(com.online.shoppingchina.R.string.default_title));

    }

    @SuppressLint("StaticFieldLeak")
    public class ProductLoadTask extends AsyncTask<String, Void, String> {



        @Override
        public String doInBackground(String... params) {
            // Runs on a background thread; whatever NetworkUtils.getResponse returns, null
            // included, is passed unchanged to onPostExecute.
            return NetworkUtils.getResponse(params[0]);
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Before the request starts, only the progress bar is visible; the grid and the
            // not-found layout are hidden.
            setLoading(ProductListFragment.this, true);

        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // Runs on the main thread; the spinner is hidden and the grid shown before parsing,
            // whatever the response holds.
            setLoading(ProductListFragment.this, false);

            // A null or empty response skips parsing and adapter setup and only shows the
            // not-found layout.
            if (response != null && response.length() != 0) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray jsonArray = jsonResponse.getJSONArray("SHOPPING_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Entries carrying a msg key are skipped rather than parsed, e.g. an array
                        // of one msg entry and two product entries yields two items.
                        if (jsonObject.has("msg")) {
                            continue;
                        }
                        ProductItem productItem = new ProductItem();
                        // getString throws JSONException when a key is missing, which ends the
                        // loop at the catch below; items added before that row stay in the list
                        // and are still shown.
                        productItem.id = jsonObject.getString("prod_id");
                        productItem.name = jsonObject.getString("prod_name");
                        productItem.description = jsonObject.getString("prod_description");
                        productItem.minPrice = jsonObject.getString("prod_min_price");
                        productItem.maxPrice = jsonObject.getString("prod_max_price");
                        jsonObject.getString("prod_status");
                        productItem.createdAt = jsonObject.getString("prod_created_at");
                        productItem.image = jsonObject.getString("prod_image");
                        products.add(productItem);

                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                // The adapter is only built while the fragment is still attached to an activity,
                // since the response can arrive after the user has left.
                if (getActivity() != null) {
                    adapter = new ProductAdapter(getActivity(), products);
                    recyclerView.setAdapter(adapter);
                    // The not-found layout is shown exactly when parsing produced no items,
                    // including when a JSONException hit the first row.
                    if (adapter.getItemCount() == 0){
                        notFoundLayout.setVisibility(View.VISIBLE);
                    }else {
                        notFoundLayout.setVisibility(View.GONE);
                    }
                    //Clicking for products
                    adapter.clickListener = new ProductClickHandler(ProductListFragment.this);
                }
            } else {

                notFoundLayout.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Static helper taking the fragment explicitly; loading true shows only the progress bar,
     * loading false hides it and shows the grid but leaves notFoundLayout alone, because
     * onPostExecute sets that right after.
     */
    public static void setLoading(ProductListFragment productListFragment, boolean loading)
    {

        if (loading) {

            productListFragment.progressBar.setVisibility(View.VISIBLE);
            productListFragment. recyclerView.setVisibility(View.GONE);
            productListFragment.  notFoundLayout.setVisibility(View.GONE);

        }else{
            productListFragment. progressBar.setVisibility(View.GONE);
            productListFragment. recyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returning false reports the back press as not handled by this fragment.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
