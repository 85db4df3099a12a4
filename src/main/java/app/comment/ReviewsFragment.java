package app.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.online.shoppingchina.MyApplication;

import app.reviews.MyReviewsAdapter;
import app.model.ReviewItem;
import app.shopping.ui.callbacks.OnBackPressListener;
import app.tracking.NetworkUtils;
import app.tracking.SpacingItemDecoration;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing reviews page by page. Page 1 shows the refresh indicator, later pages append a
 * null loading row, and each fetched page is appended to the shared adapter list.
 */
public class ReviewsFragment extends Fragment  implements OnBackPressListener {

    public static final int  INITIAL_VALUE =  0;
    public final String TAG = ReviewsFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public MyReviewsAdapter adapter;
    public LinearLayout emptyLayout;
    public FloatingActionButton addReview;
    public ProgressDialog progressDialog;

    public ArrayList<ReviewItem> reviewList = new ArrayList<>();
    /**
     * Replaced when each fetch's result arrives on the main thread, so it holds only that page,
     * even when two fetches overlap.
     */
    public ArrayList<ReviewItem> fetchedReviews;
    public ArrayList<ReviewItem> newReviews;
    public MyApplication application;
    public FragmentManager fm;
    public InterstitialAd interstitialAd;
    /**
     * Total reviews reported by the server. The page loader stops asking for more once the adapter
     * holds at least this many items, and a non-ok response resets it to 0.
     */
    public int totalRecords = 0;
    /**
     * Never changed here, so a refresh or the first load always requests page 1.
     */
    public int currentPage  = 1;

    // if true, the adapter list is cleared before the next loaded page is added, unless a later
    // page is asked for first
    public boolean isNeedRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain lyt_not_found, fab, swipe_refresh_layout_home and
        // vertical_courses_list; the views below are used without null checks.
        View rootView = inflater.inflate(com.online.shoppingchina.R.layout.row_recyclerview, container, false);

        application = MyApplication.getInstance();

        progressDialog  = new ProgressDialog(getActivity());
        fm              = getActivity().getSupportFragmentManager();
        emptyLayout = rootView.findViewById(com.online.shoppingchina.R.id.lyt_not_found);
        addReview  = rootView.findViewById(com.online.shoppingchina.R.id.fab);
        addReview.setVisibility(View.VISIBLE);

        swipeRefresh = rootView.findViewById(com.online.shoppingchina.R.id.swipe_refresh_layout_home);
        swipeRefresh.setColorSchemeResources(com.online.shoppingchina.R.color.colorOrange, com.online.shoppingchina.R.color.colorGreen, com.online.shoppingchina.R.color.colorBlue, com.online.shoppingchina.R.color.colorRed);

        recyclerView = rootView.findViewById(com.online.shoppingchina.R.id.vertical_courses_list);
        // vertical list
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), com.online.shoppingchina.R.dimen.item_offset));

        // specify an adapter
        adapter = new MyReviewsAdapter(getActivity(), recyclerView, reviewList);
        recyclerView.setAdapter(adapter);

        adapter.reviewListener = new ReviewClickHandler() {
            @Override
            public void onEditClick(View v, ReviewItem review) {

                openReviewEditor(review);
            }

            @Override
            public void onReadMoreClick(View v, ReviewItem review, int position) {
                openReviewEditor(review);
            }

        };

        // detect when scroll reach bottom
        adapter.loadMoreListener = new ReviewsPageLoader();

        // Pull to refresh empties the list before reloading page 1, so the page is not appended
        // twice.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // clear the list and load it again
                adapter.reviews = new ArrayList<>();
                // Notifies the observers that the whole data set changed, so the emptied list
                // redraws.
                adapter.notifyDataSetChanged();
                loadReviewPage(currentPage);
            }
        });

        loadReviewPage(currentPage);

        addReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WriteReviewDialog reviewDialog = new WriteReviewDialog();
                // Request code 74000 routes the dialog result back to onActivityResult below.
                reviewDialog.setTargetFragment(ReviewsFragment.this, 74000);
                reviewDialog.show(fm, getClass().getName());
            }
        });
        return rootView;
    }

    /**
     * Adds the reviews returned by the write review dialog to the list
     * */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 200 with request 74000 and mood "add" is handled. data and its comm_mood
        // extra are dereferenced without a null check.
        if (resultCode == 200){
            if (requestCode == 74000) {
                Log.d(TAG, "EXTRA: " + data.getStringExtra("store_id") + "Comment Mood: " + data.getStringExtra("store_name"));
                String commMood = data.getStringExtra("comm_mood");
                if (commMood.equals("add")){
                    newReviews = (ArrayList<ReviewItem>) data.getSerializableExtra("ArrayItem");
                    // Assumes the dialog returned at least one review, since get(0) throws on an
                    // empty list.
                    Log.e(TAG, "RESPONSE REVIEW ID: " + newReviews.get(0).reviewId);
                    // append the new reviews
                    adapter.setLoaded();
                    // Insert positions are taken before addAll. For example, with 15 items and 2
                    // new ones, this notifies positions 15 to 16.
                    int start = adapter.getItemCount();
                    int size = newReviews.size();
                    adapter.reviews.addAll(newReviews);
                    adapter.notifyItemRangeInserted(start, size);

                    // Swaps the empty placeholder and the list so that exactly one of them is
                    // visible.
                    if ( adapter.getItemCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }
    // open the review's edit screen
    public final void openReviewEditor(ReviewItem review) {
        EditReviewFragment editFragment = new EditReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("revi_id", review.reviewId);
        bundle.putString("store_name", review.storeName);
        bundle.putString("store_image", review.storeImage);
        editFragment.setArguments(bundle);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(com.online.shoppingchina.R.id.Container, editFragment);
        // Adds to the back stack, so Back returns to this list instead of leaving.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
    public final void loadReviewPage(final int page) {

        // Page 1 shows the swipe spinner. Later pages add a null footer that the adapter draws as
        // a loading row. The footer is only added when the list already has items.
        if (page == 1 ){
            // show the refresh indicator
            swipeRefresh.post(new ReviewsRefreshRunnable(ReviewsFragment.this, true));
        }else{
            if (adapter.getItemCount() != 0) {
                // add a loading item at the end of the list
                adapter.reviews.add(null);
                adapter.notifyItemInserted(adapter.getItemCount() - 1);
                adapter.loading = true;
            }
            // a later page is appended to the rows on screen, never a reason to clear them
            isNeedRefresh = false;
        }

        // The 100 ms delay lets the spinner or footer show first. getActivity() is checked because
        // the fragment may be detached by the time this runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                {
                    if (NetworkUtils.isConnected(getActivity()))
                    {
                        // Requests 15 reviews per page (nor=15) for the current user.
                        String url = "http://reviews.example/apps/get/all-reviews&app_id=YOUR_APP_ID&nor=15&user_id=" + application.getCurrentUserId() + "&page=" + page;
                        new FetchReviewsTask().execute(url);
                    } else
                    {
                        // When offline, a toast is shown and the spinner or footer added above
                        // is taken away.
                        Toast.makeText(getActivity(), getString(com.online.shoppingchina.R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                        swipeRefresh.setRefreshing(false);
                        adapter.setLoaded();
                    }
                }
            }
        },100);

    }
    @SuppressLint("StaticFieldLeak")
    public class FetchReviewsTask extends AsyncTask<String, Void, String>
    {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            swipeRefresh.post(new ReviewsRefreshRunnable( ReviewsFragment.this, true));
        }
        @Override
        public String doInBackground(String... strings)
        {
            String url = strings[0];
            return NetworkUtils.getResponse(url);
        }
        @Override
        public void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // A new list per result, made on the main thread, keeps pages from mixing.
            fetchedReviews = new ArrayList<ReviewItem>();

            swipeRefresh.setRefreshing(false);

            // An empty or null body shows the placeholder and drops the loading row. The list and
            // swipe layout stay visible and are not appended to.
            if (result == null || result.length() == 0 )
            {
                adapter.setLoaded();
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                try
                {
                    JSONObject root = new JSONObject(result);
                    // Expects the wrapper object "SHOPPING_APP" with status, total_records and the
                    // reviews array "store". Any missing key jumps to the catch, leaving
                    // fetchedReviews partly filled.
                    JSONObject response = root.getJSONObject("SHOPPING_APP");

                    if (response.getString("status").equals("ok"))
                    {
                        totalRecords = response.getInt("total_records");

                        JSONArray reviewArray =     response.getJSONArray("store");
                        for (int i = 0; i < reviewArray.length(); i++)
                        {
                            JSONObject reviewJson = reviewArray.getJSONObject(i);

                            ReviewItem review = new ReviewItem();
                            // Every field is read with getString, so a missing key aborts the rest
                            // of the page, while reviews parsed earlier are still appended.
                            review.reviewId      = reviewJson.getString("revi_id");
                            review.storeId       = reviewJson.getString("revi_store_id");
                            review.userId        = reviewJson.getString("revi_user_id");
                            review.userName      = reviewJson.getString("revi_user_name");
                            review.storeName     = reviewJson.getString("revi_store_name");
                            review.detail        = reviewJson.getString("revi_detail");
                            review.star          = reviewJson.getString("revi_star");
                            review.userImage     = reviewJson.getString("user_image");
                            review.storeImage    = reviewJson.getString("revi_store_image");
                            review.createdAt     = reviewJson.getString("revi_created_at");
                            review.status        = reviewJson.getString("revi_status");
                            review.totalComments = reviewJson.getString("revi_total_comments");

                            fetchedReviews.add(review);

                        }
                    } else {
                        // no items response
                        fetchedReviews = new ArrayList<ReviewItem>();
                        totalRecords = 0;
                        Log.e(TAG, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Set in onStop after a pause. The stale list is dropped here, so returning to the
                // screen shows only the fresh page.
                if ( adapter.getItemCount() > 0  &&  isNeedRefresh ) {

                    // clear the list before adding the loaded page
                    adapter.reviews = new ArrayList<>();
                    adapter.notifyDataSetChanged();
                    isNeedRefresh = false;
                }
                // Skips touching views once the fragment is detached from its activity.
                if ( getActivity() != null) {
                    // append the loaded reviews
                    adapter.setLoaded();
                    int start = adapter.getItemCount();
                    int size = fetchedReviews.size();
                    adapter.reviews.addAll(fetchedReviews);
                    adapter.notifyItemRangeInserted(start, size);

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

    // loads the next page when the list is scrolled to the bottom
    public class ReviewsPageLoader implements MyReviewsAdapter.OnLoadMoreListener {
        public final ReviewsFragment fragment = ReviewsFragment.this;

        @Override
        public void onLoadMore(int page) {
            // Posted rather than run directly, so the adapter is not modified while it is inside a
            // scroll callback.
            new Handler().post(new PageLoaderTask(this, page));
        }
    }

    // the adapter's row listener; MyReviewsAdapter casts to it for the edit button
    public abstract class ReviewClickHandler implements MyReviewsAdapter.OnReviewClickListener {
        public abstract void onReadMoreClick(View v, ReviewItem review, int position);
    }

    @Override
    public void onDestroy() {
        // Marks that the superclass lifecycle method was reached. The fragment lifecycle checks
        // this flag.
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Reviews by " + application.formatText(application.getUserName()));
    }

    // when paused, the list is cleared on the next load
    @Override
    public void onStop() {
        progressDialog.dismiss();
        // The next completed fetch clears the list before it appends.
        isNeedRefresh = true;
        super.onStop();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(com.online.shoppingchina.R.string.default_title));
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the default back handling proceed.
        return false;
    }


}
