/*
 * Lists every review in a pull-to-refresh RecyclerView, page by page, and opens a
 * ReviewViewFragment for a tapped review, sometimes only after an interstitial ad. onCreateView
 * builds the views and the ReviewAdapter, wires the click, load-more and refresh listeners, then
 * requests the first page. loadPage shows a spinner or a loading row, waits 1000 ms and sends the
 * request, whose handler receives this fragment. The load-more listener asks for page + 1 until
 * the adapter holds totalRecords rows.
 */
package app.comment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import app.tracking.Tracker;
import app.util.AppUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.online.shoppingchina.R;

import java.util.ArrayList;

import http.request.HttpRequest;

/**
 * The same paging and ad-click flow as StoreReviewListFragment, but with no stor_id in the query, a
 * 1000 ms start delay, and the request sent with an AsyncHttpClient.
 */
public class AllReviewsFragment extends Fragment implements OnBackPressListener {

	public static final int INITIAL_INDEX = 0;
	public ArrayList<ReviewItem> reviews=new ArrayList<ReviewItem>();
	/**
	 * Each openReviewDetail call appends one entry, and the whole list, earlier entries included,
	 * goes into the next fragment's arguments.
	 */
	public ArrayList<NotificationUser>reviewExtras=new ArrayList<NotificationUser>();
	/**
	 * Compared with the adapter's row count to stop paging; while it stays 0, every load-more call
	 * removes the loading row instead of loading a page.
	 */
	public int totalRecords=0;
	/**
	 * The page requested on view creation and on each refresh; nothing in this class changes it
	 * from 1.
	 */
	public int currentPage=1;
	public LinearLayout emptyLayout;
	public SwipeRefreshLayout swipeRefresh;
	public ReviewAdapter adapter;
	public RecyclerView recyclerView;
	public InterstitialAd interstitialAd;
	public ArrayList<ReviewItem> fetchedReviews;
	public final String logTag= AllReviewsFragment.class.getSimpleName();
	public ProgressDialog progressDialog;
	/**
	 * Set false when a page after the first is requested and true in onStop.
	 */
	public boolean needsReset;
	public androidx.fragment.app.FragmentManager fragmentManager;

	public AllReviewsFragment() {
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(interstitialAd !=null)interstitialAd=null;
	}

	/**
	 * Pushes a ReviewViewFragment for the review, passing its revi_id and the accumulated
	 * notification extras.
	 */
	public final void openReviewDetail(ReviewItem review) {
		Fragment selectedFragment = new ReviewViewFragment();

		// NotificationUser records ReviewViewFragment's class name, not this fragment's.
		NotificationUser user=new NotificationUser(review.userId,review.userName,review.oneSignalId, ReviewViewFragment.class.getName());
		reviewExtras.add(user);

		Bundle extras = new Bundle();
		extras.putString("revi_id", review.reviewId);
		extras.putSerializable("notification_extras", reviewExtras);
		selectedFragment.setArguments(extras);

		// The replace goes on the back stack so Back returns to this list, and
		// commitAllowingStateLoss lets the commit run even after the activity has saved its state.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.Container, selectedFragment);
		// addToBackStack gets this class's name, where StoreReviewListFragment passes null.
		transaction.addToBackStack(this.getClass().getName());
		// Commit the transaction
		transaction.commitAllowingStateLoss();
	}
	/**
	 * Page 1 shows the swipe spinner, later pages the adapter's loading row; the offline branch
	 * below clears both.
	 */
	public final void loadPage(int page){
		if (page == 1) {
			setLoading(true);
		}
		else {
			adapter.addLoadingItem();
			needsReset = false; // a later page is appended to the rows on screen
		}
		// The request starts 1000 ms later on the looper of the thread that called loadPage.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				// A null activity means the fragment was detached during the delay, so nothing is
				// sent.
				if (getActivity() != null){
					if (NetworkUtils.isConnected(getActivity())){
						String url ="http://reviews-api.example/apps/get/all-reviews&app_id=YOUR_APP_ID&nor=15&page="+page;
						AsyncHttpClient client = new AsyncHttpClient();
						// The response is parsed in ReviewResponseHandler, not in this class.
						AsyncHttpResponseHandler responseHandler = new ReviewResponseHandler(AllReviewsFragment.this);
						client.get(HttpRequest.resolveUrl(url), responseHandler);
					}

					else {
						Toast.makeText(getActivity(),getString(R.string.conne_msg1),Toast.LENGTH_SHORT).show();
						setLoading(false);
						adapter.removeLoadingItem();
					}

				}

			}
		}, 1000);

	}

	/**
	 * Turning the spinner on is posted to the view's queue so it runs after the current pass;
	 * turning it off runs at once.
	 */
	public final void setLoading(final boolean refreshing){
		if (refreshing){
			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(refreshing);
				}
			});
		}
		else swipeRefresh.setRefreshing(refreshing);
	}

	@Override
	public boolean onBackPressed(){
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				  Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.row_recyclerview, container, false);

		// Shown while an interstitial loads and dismissed in onStop.
		progressDialog=new ProgressDialog(getActivity());

		fragmentManager=getActivity().getSupportFragmentManager();
		emptyLayout = root.findViewById(R.id.lyt_not_found);

		// SwipeRefreshLayout
		swipeRefresh = root.findViewById(R.id.swipe_refresh_layout_home);
		swipeRefresh.setColorSchemeResources(R.color.colorOrange,R.color.colorGreen,R.color.colorBlue,R.color.colorRed);
		// RecyclerView
		recyclerView = root.findViewById(R.id.vertical_courses_list);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
		
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		adapter = new ReviewAdapter(getActivity(), recyclerView, reviews);
		recyclerView.setAdapter(adapter);

		// Each tap bumps AppConfig.adClickCount, takes the ad path or opens the review at once,
		// then checks the reset. Example with interstitialAdClicks 3 and adClickResetCount 5: taps
		// 1 and 2 open directly, tap 3 takes the ad path if enabled and Tracker allows it, tap 5
		// sets the count back to 1, so the next ad tap is tap 7.
		adapter.itemClickListener=new ReviewAdapter.OnReviewClickListener() {
			@Override
			public void onReviewClick(View view, final ReviewItem review, int pos) {
				AppConfig.adClickCount++;

				// Shares the static AppConfig counter with StoreReviewListFragment; the interstitial
				// path needs an exact match with interstitialAdClicks, which must parse as an
				// integer.
				if (AppConfig.interstitialEnabled.equals("1") && AppConfig.adClickCount == Integer.parseInt(AppConfig.interstitialAdClicks) && Tracker.shouldShowImpression()) { // load an interstitial ad after clicking on a review item
					// A new InterstitialAd is built on every qualifying tap;
					// ShopInterstitialListener gets this fragment and the review.
					interstitialAd = new InterstitialAd(getActivity());
					interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
					interstitialAd.setAdListener(new ShopInterstitialListener(AllReviewsFragment.this, review));

					if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
						interstitialAd.loadAd(new AdRequest.Builder().build());
					}

					progressDialog.setTitle("Please wait");
					progressDialog.setMessage("Ad Loading.....");
					progressDialog.setCancelable(false);

					// The Handler returned here runs ShopAdRunnable with the same review 6000 ms
					// later.
					AppUtils.showAndGetHandler(progressDialog).postDelayed(new ShopAdRunnable(AllReviewsFragment.this, review), 6000);

				} else openReviewDetail(review);

				if (AppConfig.adClickCount == Integer.parseInt(AppConfig.adClickResetCount)) {
					AppConfig.adClickCount = 1;
				}
			}
		};

		// The check is posted to the RecyclerView so the adapter changes run after the current
		// callback rather than inside it.
		adapter.loadMoreListener=new ReviewAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore(final int page) {
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						// Paging stops once getItemCount() reaches totalRecords or page is 0; otherwise page
						// + 1 is requested.
						if (totalRecords <= adapter.getItemCount() || page == 0 ) {
							adapter.removeLoadingItem();
						}
						else {
							loadPage(page+1);
						}
					}
				});
			}
		};
		// A refresh empties the adapter and reloads currentPage, which is page 1 and so shows the
		// spinner rather than a loading row.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				adapter.clear();
				loadPage(currentPage);
			}
		});
		loadPage(currentPage);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * The progress dialog is dismissed here so it does not outlive the stopped fragment.
	 */
	@Override
	public void onStop() {
		progressDialog.dismiss();
		needsReset=true;
		super.onStop();
	}

}
