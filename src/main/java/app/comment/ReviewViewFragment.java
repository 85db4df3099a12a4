/*
 * Shows one review, fetched by the id in the fragment arguments, with like and dislike buttons, an
 * optional banner ad and a paged comment list below it. onCreateView wires the views, starts
 * ReviewLoadTask for the review header and calls loadComments for the first comment page;
 * CommentsLoadTask appends each page's parsed rows to the adapter's list unless resetOnLoad, set
 * in onStop, makes the next page replace them. Comments written in AddCommentDialog come back
 * through onActivityResult, where the "comm_mood" extra decides whether rows are appended or one
 * row is refreshed. A successful like or dislike replaces this fragment with a fresh instance for
 * the same review, and back presses go through an activity callback that counts impressions, may
 * show an interstitial ad, and then pops the back stack or opens MainActivity.
 */
package app.comment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CommentAdapter;
import app.model.CommentItem;
import app.model.ReviewItem;
import app.model.NotificationUser;
import app.tracking.AppConfig;
import app.tracking.DateHelper;
import app.tracking.NetworkUtils;
import app.tracking.SpacingItemDecoration;
import app.tracking.Tracker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.online.shoppingchina.MainActivity;
import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import http.request.HttpRequest;
import http.request.RequestListener;
import http.request.RequestParam;
import http.response.JsonResponseHandler;
import http.retry.RetryPolicy;

/**
 * Acts as the click listener for the store name, review count, write-comment, yes and no views,
 * and as a back stack listener on the activity's fragment manager so the dark overlay can fade
 * after a dialog closes.
 */
public class ReviewViewFragment extends Fragment implements View.OnClickListener,
        FragmentManager.OnBackStackChangedListener{

    public final String tag = ReviewViewFragment.class.getSimpleName();

    public LinearLayout emptyLayout;
    public SwipeRefreshLayout swipeRefresh;

    public RecyclerView commentsList;
    public ProgressDialog progressDialog;
    public MyApplication application;

    public static final int NO_ID = 0;
    public TextView storeNameText, userNameText, totalReviewsText,
            ratingText, detailText, createdAtText;
    public CircleImageView userImage;
    public Button yesButton, noButton;
    public CardView commentCardView;
    public LinearLayout adLayout;
    public FrameLayout adViewContainer;

    public Button writeCommentButton;
    public AppBarLayout appBarLayout;
    public ProgressBar progressBar;
    public DateHelper  dateHelper;

    public CommentAdapter commentAdapter;

    /**
     * comments is only the list handed to CommentAdapter at creation; refresh and reset give the
     * adapter a new commentList, so current rows must be read through commentAdapter.commentList.
     * newComments holds rows returned by the dialog, and loadedComments holds one parsed page.
     */
    public ArrayList<CommentItem> comments = new ArrayList<>(), newComments, loadedComments;
    /**
     * Taken from the "notification_extras" argument and replaced by an empty list when absent, so
     * it is non-null once onCreateView has run; the same list object goes to the adapter, the
     * comment dialog and a replacement fragment, and popOrOpenMain clears it in place.
     */
    public ArrayList<NotificationUser> notificationUsers;
    public FragmentManager fragmentManager;
    /**
     * currentPage starts at 1, which loadComments treats as a first page (spinner, no footer);
     * totalRecords is overwritten by each page's "total_records" and set to 0 when a page reports
     * a non-ok status.
     */
    public int currentPage = 1, totalRecords = 0;
    /**
     * resetOnLoad is set in onStop and makes the next successful comment page discard the rows on
     * screen before appending; slideOutDark comes from the dialog's "darkSlideOut" extra and is
     * consumed by onBackStackChanged.
     */
    public boolean resetOnLoad, slideOutDark = false;
    /**
     * Read from the "revi_id" argument and placed in every review, comment and like URL.
     */
    public String reviewId;
    public String ratingValue;
    /**
     * Created empty in onCreateView and filled by ReviewLoadTask; likeId, likeUserId and likeType
     * are only read from the response when a user is logged in.
     */
    public ReviewItem reviewDetail;
    public AdView bannerAdView;
    public InterstitialAd interstitialAd;
    /**
     * Looked up on the activity only when the host is MainActivity, otherwise it stays null and is
     * passed to the adapter as such.
     */
    public View darkHoverView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 200 && requestCode == 74000) {
            String mood = data.getStringExtra("comm_mood");
            Log.d(tag,"EXTRA: "+data.getStringExtra("comm_source_id") + "Comment Mood: "+mood);

            if (mood.equals("add")) {

                newComments = (ArrayList<CommentItem>) data.getSerializableExtra("ArrayItem");
                // This loop only logs the shared notification users; it changes nothing.
                Iterator<NotificationUser> iterator = notificationUsers.iterator();
                while (iterator.hasNext()){
                    NotificationUser user = iterator.next();
                    Log.e(tag, " GroupTag: " + user.groupTag + " User ID: " + user.userName);
                }
                // The loading footer is removed first so new rows land after the last real row.
                // Example: 5 rows plus a footer become 5 rows, startPosition is 5, and 2 returned
                // rows are announced as inserted at positions 5 and 6.
                commentAdapter.removeLoadingItem();
                int startPosition = commentAdapter.getItemCount();
                int addedCount = newComments.size();
                commentAdapter.commentList.addAll(newComments);
                commentAdapter.notifyItemRangeInserted(startPosition, addedCount);

                // Same visibility switch as in CommentsLoadTask: the empty placeholder shows only
                // when the adapter has no items, otherwise the list container shows.
                if (commentAdapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }

            } else if (mood.equals("edit")) {

                // A missing position extra defaults to 0, so the first row is the one edited.
                int editedItemPosition = data.getIntExtra("comm_item_position", 0);
                String newContent = data.getStringExtra("comm_content");
                // A null content extra leaves the row's text as it was, but the row is still
                // redrawn below.
                if (newContent != null) {
                    commentAdapter.commentList.get(editedItemPosition).content = newContent;
                }
                // changedPosition tells the adapter which row changed, and notifyItemRangeChanged
                // with a count of 1 rebinds only that row.
                commentAdapter.changedPosition = editedItemPosition;
                commentAdapter.notifyItemRangeChanged(editedItemPosition, 1);

            } else if (mood.equals("add_with_reference") ||
                    mood.equals("add_without_reference")) {

                int index = data.getIntExtra("comm_item_position", 0);
                commentAdapter.changedPosition = index;
                // subCommentAdded is a flag the adapter reads when rebinding that row; no rows are
                // inserted into this list for sub comments.
                commentAdapter.subCommentAdded = true;
                commentAdapter.notifyItemRangeChanged(index, 1);

            }
            // Defaults to false, so a dialog that sets no "darkSlideOut" extra causes no overlay
            // fade on the next back stack change.
            slideOutDark = data.getBooleanExtra("darkSlideOut", false);
        }
    }

    @SuppressLint({"NewApi", "UseCompatTextViewDrawableApis", "UseCompatLoadingForColorStateLists"})
    public final void highlightButton(Button button) {
        button.setBackgroundResource(R.drawable.button_white_background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            button.setCompoundDrawableTintList(getActivity().getResources().getColorStateList(R.color.colorPrimary));
        }
        button.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Sends the user's vote, "like" or "dislike" as passed by onClick, as a POST with the review
     * id and type in the query and the like id, source "review" and user id as form parameters.
     * The timeout is 1000 * 120 = 120000 ms with RetryPolicy(2), and a non-cancelable progress
     * dialog covers the call from onStart to onFinish.
     */
    public void likeReview(String likeType) {

        HttpRequest request = HttpRequest.create("http://api.example/apps/post/add-likes&revi_id=" + reviewId + "&like_type=" + likeType);
        request.setMethod("POST");
        request.timeout = 1000 * 120;
        request.retryPolicy = new RetryPolicy(2);

        // reviewDetail.likeId is only set by ReviewLoadTask for a logged-in user, and onClick only
        // reaches likeReview when one is logged in.
        request.params.add(new RequestParam("like_id", reviewDetail.likeId));
        request.params.add(new RequestParam("like_source", "review"));
        request.params.add(new RequestParam("like_user_id", application.getCurrentUserId()));

        request.progressListener = new RequestListener() {
            @Override
            public void onStart() {
                progressDialog.setTitle("Please wait");
                progressDialog.setMessage("It's updating.....");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        };

        request.responseHandler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Success is read from the first element of the array under the top key: a
                // positive "like_source_id" counts as saved; any other value leaves the screen
                // unchanged with no message.
                JSONObject mainJson = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                if(mainJson.getInt("like_source_id") > 0){
                    // The counts are blanked, then a new instance for the same review replaces
                    // this one so its header and buttons are reloaded from the server; the replace
                    // is not added to the back stack, so it takes this fragment's place instead of
                    // stacking on it.
                    reviewDetail.totalLikes = "";
                    reviewDetail.totalDislikes = "";
                    Toast.makeText(ReviewViewFragment.this.getActivity(), mainJson.getString("msg"), Toast.LENGTH_LONG).show();
                    ReviewViewFragment reviewViewFragment = new ReviewViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("revi_id", reviewId);
                    bundle.putSerializable("notification_extras", notificationUsers);
                    reviewViewFragment.setArguments(bundle);
                    FragmentTransaction reviewTransaction = fragmentManager.beginTransaction();
                    reviewTransaction.replace(R.id.Container, reviewViewFragment);
                    reviewTransaction.commit();
                }
            }

            // JSON errors in the like response are ignored here; network errors only reach the
            // progress listener's onError, which prints the stack trace.
            @Override
            public void onError(JSONException exception) {

            }

            @Override
            public void onNext(JSONObject response) {

            }
        };

        request.execute();
    }

    /**
     * Page 1 shows the refresh spinner through a posted RefreshStateRunnable; later pages instead
     * add a footer row. The request itself runs 100 ms later on a main-thread Handler, after
     * checking that the fragment is still attached and the device is online, and adds the user id
     * to the comments URL only when a user is logged in.
     */
    public final void loadComments(int pageIndex){
        if (pageIndex == 1) {
            swipeRefresh.post(new RefreshStateRunnable(this, true));
        } else {
            // a null item stands for the loading footer at the end of the list
            if (commentAdapter.getItemCount() != 0) {
                // The footer is only added when rows already exist, so an empty list does not show
                // a lone footer; isLoadingAdded records that one is present.
                commentAdapter.commentList.add(null);
                commentAdapter.notifyItemInserted(commentAdapter.getItemCount() - 1);
                commentAdapter.isLoadingAdded = true;
            }
            resetOnLoad = false; // a later page is appended to the rows on screen
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (NetworkUtils.isConnected(getActivity())) {
                        new CommentsLoadTask().execute(application.isLoggedIn() ?
                                "http://api.example/apps/get/all-comments&nor=15&revi_id=" + reviewId + "&user_id=" + application.getCurrentUserId() + "&page=" + pageIndex :
                                "http://api.example/apps/get/all-comments&nor=15&revi_id=" + reviewId + "&page=" + pageIndex);

                    } else {
                        // Offline: the spinner stops and the footer is removed, so the list is
                        // left as it was before the request.
                        Toast.makeText(getActivity(), getString(R.string.conne_msg1),
                                Toast.LENGTH_SHORT).show();
                        swipeRefresh.setRefreshing(false);
                        commentAdapter.removeLoadingItem();
                    }
                }
            }
        }, 100);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The count grows on every back press before any check. An interstitial is only
                // tried when interstitialEnabled is "1", the count equals interstitialFirst and
                // Tracker.shouldShowImpression() agrees; every other path leaves the screen at
                // once through popOrOpenMain. Example: with interstitialFirst "3", only the third
                // counted back press tries an ad.
                AppConfig.impressionCount+=1;
                if(AppConfig.interstitialEnabled.equals("1")) {
                    if(AppConfig.impressionCount == Integer.parseInt(AppConfig.interstitialFirst)) {
                        if(Tracker.shouldShowImpression()){
                            interstitialAd = new InterstitialAd(ReviewViewFragment.this.getActivity());
                            interstitialAd.setAdUnitId(ReviewViewFragment.this.getResources().getString(R.string.admob_interstitial_id));
                            interstitialAd.setAdListener(new ReviewViewInterstitialListener(ReviewViewFragment.this));
                            // The ad object was just created, so this check only avoids starting a
                            // second load of the same ad.
                            if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                            // The non-cancelable dialog blocks the screen during the fixed 6000 ms
                            // wait for the ad to load.
                            progressDialog.setTitle("Please wait");
                            progressDialog.setMessage("Ad Loading.....");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The impression timer is reset whether or not the ad loaded.
                                    // If it loaded, the dialog closes and the ad shows, and this
                                    // path does not call popOrOpenMain; if not, the screen is left
                                    // as if no ad was due.
                                    Tracker.resetImpressionTime();
                                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                                        progressDialog.dismiss();
                                        interstitialAd.show();
                                        // After an ad is shown, the count wraps to 1 when it has
                                        // reached interstitialSecond.
                                        AppConfig.impressionCount = AppConfig.impressionCount == Integer.parseInt(AppConfig.interstitialSecond) ? 1 : AppConfig.impressionCount;
                                    }else {
                                        popOrOpenMain(ReviewViewFragment.this);
                                    }
                                }
                            }, 6000);
                        }else {
                            popOrOpenMain(ReviewViewFragment.this);
                        }
                    }else {
                        popOrOpenMain(ReviewViewFragment.this);
                    }
                }else {
                    popOrOpenMain(ReviewViewFragment.this);
                }
                // Runs after every branch, so Integer.parseInt on interstitialSecond happens on
                // each back press even when interstitials are disabled, and that setting must hold
                // a number. Example: with interstitialSecond "5", the fifth counted press sets the
                // count back to 1.
                if(AppConfig.impressionCount == Integer.parseInt(AppConfig.interstitialSecond)) {
                    AppConfig.impressionCount = 1;
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * Static so the back press callbacks can pass the fragment in. The shared notification list is
     * cleared in place before leaving; when a fragment tagged "notification_fragment" exists in
     * the manager, MainActivity is started instead of popping the back stack.
     */
    public static void popOrOpenMain(ReviewViewFragment fragment) {

        System.out.println("The list initially: "+fragment.notificationUsers.size());
        fragment.notificationUsers.clear();
        if(fragment.fragmentManager.findFragmentByTag("notification_fragment") != null) {
            Log.e(fragment.tag, "Get Fragment: " + fragment.fragmentManager.findFragmentByTag("notification_fragment"));
            Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
            fragment.startActivity(intent);
        }else{
            fragment.fragmentManager.popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the screen in this order: shared helpers, views, arguments, banner ad, review
        // request, comment list and adapter, first comment page, then listeners.
        View rootView = inflater.inflate(R.layout.activity_review_view, container, false);
        if (getActivity() instanceof MainActivity) {
            // The overlay lives in MainActivity's layout and starts fully transparent; the adapter
            // and onBackStackChanged animate it later.
            darkHoverView = ((MainActivity) getActivity()).findViewById(R.id.dark_hover_view);
            darkHoverView.setAlpha(0f);
        }
        // The activity's support fragment manager is used, not the child manager, so the replace
        // transactions in this class swap R.id.Container in the activity.
        fragmentManager = getActivity().getSupportFragmentManager();
        dateHelper = new DateHelper();
        progressDialog = new ProgressDialog(getActivity());
        application = MyApplication.getInstance();

        reviewDetail = new ReviewItem();

        emptyLayout = rootView.findViewById(R.id.lyt_not_found);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout_home);
        swipeRefresh.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen, R.color.colorBlue, R.color.colorRed);

        Bundle bundle = getArguments();
        // Without arguments, reviewId stays null and notificationUsers is given an empty list just
        // below, so later clear() calls and the adapter do not receive null.
        if (bundle != null) {
            reviewId = bundle.getString("revi_id");
            notificationUsers = (ArrayList<NotificationUser>) bundle.getSerializable("notification_extras");
            if (notificationUsers != null) {
                Log.d(tag, "Review Id: "+reviewId + "extra notification" + notificationUsers.size());
                Iterator<NotificationUser> iterator = notificationUsers.iterator();
                while (iterator.hasNext()){
                    NotificationUser user = iterator.next();
                    Log.d(tag, " GroupTag: " + user.groupTag + " User ID: " + user.userName);
                }
            }
        }
        if (notificationUsers == null) {
            notificationUsers = new ArrayList<>();
        }

        progressBar = rootView.findViewById(R.id.progressData);
        commentCardView = rootView.findViewById(R.id.comment_card_view);
        appBarLayout = rootView.findViewById(R.id.app_bar);
        userNameText = rootView.findViewById(R.id.txt_user_name);
        totalReviewsText = rootView.findViewById(R.id.txt_user_total_review);
        ratingText = rootView.findViewById(R.id.txt_user_rating);
        storeNameText = rootView.findViewById(R.id.txt_store_name);
        createdAtText = rootView.findViewById(R.id.txt_revi_created_at);
        detailText = rootView.findViewById(R.id.txt_revi_detail);
        userImage = rootView.findViewById(R.id.user_image);
        writeCommentButton = rootView.findViewById(R.id.btn_write_comment);
        yesButton = rootView.findViewById(R.id.yes_icon_review);
        noButton = rootView.findViewById(R.id.no_icon_review);
        adLayout = rootView.findViewById(R.id.ad_layout);
        adViewContainer = rootView.findViewById(R.id.adView);

        // The banner is only built when bannerEnabled is "1"; otherwise the whole ad layout is
        // hidden. The adaptive size needs the width in dp: 1080 px at density 3.0 gives 360 dp.
        // The size is set before loadAd, as the ads library requires.
        if(AppConfig.bannerEnabled.equals("1")) {
            bannerAdView = new AdView(getActivity());
            bannerAdView.setAdUnitId(getResources().getString(R.string.admob_banner_id));
            adViewContainer.addView(bannerAdView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int bannerWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), bannerWidth);
            bannerAdView.setAdSize(adSize);
            bannerAdView.loadAd(adRequest);
            bannerAdView.setAdListener(new ReviewViewBannerAdListener(this));

        }else{
            adLayout.setVisibility(View.GONE);
        }

        // The review header is requested once per view creation; when offline only a toast is
        // shown and the task does not start.
        if (NetworkUtils.isConnected(getActivity())) {
            new ReviewLoadTask().execute(application.isLoggedIn() ?
                    "http://api.example/apps/get/review-view&revi_id=" + reviewId + "&user_id=" + application.getCurrentUserId() :
                    "http://api.example/apps/get/review-view&revi_id=" + reviewId);

        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1),
                    Toast.LENGTH_SHORT).show();
        }
        commentsList = rootView.findViewById(R.id.vertical_courses_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The list is measured with fixed size and auto measure off, so adding rows does not make
        // the RecyclerView re-measure its own bounds.
        commentsList.setHasFixedSize(true);
        commentsList.setLayoutManager(layoutManager);
        commentsList.getLayoutManager().setAutoMeasureEnabled(false);

        commentsList.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.item_offset));

        // The adapter receives the shared comments list, the overlay, this fragment and the
        // notification list, so all of them are set up before this line.
        commentAdapter = new CommentAdapter(getActivity(), commentsList, comments, darkHoverView, this, notificationUsers);
        commentsList.setAdapter(commentAdapter);

        commentAdapter.loadMoreListener = new LoadMoreHolder();

        // implement setOnRefreshListener event on SwipeRefreshLayout
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull to refresh empties the list by giving the adapter a new list, then reloads
                // currentPage.
                commentAdapter.commentList = new ArrayList<>();
                commentAdapter.notifyDataSetChanged();
                loadComments(currentPage);
            }
        });

        // First comment load; like a refresh, it requests currentPage, which is 1 here.
        loadComments(currentPage);
        fragmentManager.addOnBackStackChangedListener(this);
        totalReviewsText.setOnClickListener(this);
        storeNameText.setOnClickListener(this);
        writeCommentButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {

        if(bannerAdView!= null) {
            bannerAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackStackChanged() {
        if (slideOutDark) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(commentAdapter.darkHoverView, "alpha", 0.5f, 0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator);
            animatorSet.setStartDelay(commentAdapter.context.getResources().getInteger(R.integer.slide_up_down_duration));
            animatorSet.start();
            commentAdapter.hostFragment.slideOutDark = false;
        }
    }
    // the comment adapter's load-more listener; CommentPageLoadRunnable loads the next page through owner
    public class LoadMoreHolder implements CommentAdapter.LoadMoreListener {
        public final ReviewViewFragment owner = ReviewViewFragment.this;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        resetOnLoad = true;
        slideOutDark = false;
    }

    @SuppressLint("StaticFieldLeak")
    public class ReviewLoadTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The card and app bar stay hidden behind the progress bar until the response arrives.
            progressBar.setVisibility(View.VISIBLE);
            commentCardView.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
        }

        @Override
        public Object doInBackground(Object[] params) {
            String stringUrl = (String) params[0];
            return NetworkUtils.getResponse(stringUrl);
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The screen may have been left while the review loaded.
            if (getActivity() == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            commentCardView.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            String jsonResult = (String)result;
            // A null or empty response only shows "no data found"; the views keep their inflated
            // contents.
            if(jsonResult!= null && jsonResult.length() != 0) {
                try{
                    JSONObject jsonResponse = new JSONObject(jsonResult);
                    JSONObject mainJson = jsonResponse.getJSONObject("SHOPPING_APP");
                    // Only an "ok" status fills reviewDetail, using the first element of the
                    // "store" array; any other status still runs the rendering below with
                    // reviewDetail's current values.
                    if (mainJson.getString("status").equals("ok")) {
                        JSONArray jsonArray = mainJson.getJSONArray("store");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        reviewDetail.reviewId = jsonObject.getString("revi_id");
                        reviewDetail.storeId = jsonObject.getString("revi_store_id");
                        reviewDetail.userId = jsonObject.getString("revi_user_id");
                        reviewDetail.storeName = jsonObject.getString("revi_store_name");
                        reviewDetail.userName = jsonObject.getString("revi_user_name");
                        reviewDetail.detail = jsonObject.getString("revi_detail");
                        reviewDetail.star = jsonObject.getString("revi_star");
                        reviewDetail.userImage = jsonObject.getString("user_image");
                        reviewDetail.storeImage = jsonObject.getString("revi_store_image");
                        reviewDetail.createdAt = jsonObject.getString("revi_created_at");
                        reviewDetail.totalUserReviews = jsonObject.getString("revi_total_user");
                        reviewDetail.totalLikes = jsonObject.getString("revi_total_likes");
                        reviewDetail.totalDislikes = jsonObject.getString("revi_total_dislikes");
                        if(application.isLoggedIn()) {
                            reviewDetail.likeId = jsonObject.getString("like_id");
                            reviewDetail.likeUserId = jsonObject.getString("like_user_id");
                            reviewDetail.likeType = jsonObject.getString("like_type");
                        }

                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                // Html.fromHtml wraps the store name in underline and bold tags so it looks like a
                // link; the click is handled in onClick.
                Spanned storeNameUnderline = Html.fromHtml("<u><b>" + reviewDetail.storeName + "</b></u>");
                storeNameText.setText(storeNameUnderline);
                userNameText.setText(reviewDetail.userName);
                // An empty star value is shown as 0; for example "4" displays as "4 / 5" and "" as
                // "0 / 5".
                if(!reviewDetail.star.equals("")) {
                    ratingValue = reviewDetail.star;
                }else {
                    ratingValue = "0";
                }
                ratingText.setText(ratingValue + " / 5");
                detailText.setText(reviewDetail.detail);

                // The avatar is only requested when the URL string is non-empty; Picasso loads it
                // into the circle view with no callback.
                if (!reviewDetail.userImage.isEmpty() && !reviewDetail.userImage.equals("")) {
                    Picasso.with(getActivity())
                            .load(reviewDetail.userImage)
                            .into(userImage, null);
                }

                createdAtText.setText(reviewDetail.createdAt);
                Spanned totalReviewUnderline = Html.fromHtml("<u>" + reviewDetail.totalUserReviews + " Reviews </u>");
                totalReviewsText.setText(totalReviewUnderline);
                // Counts appear in parentheses, for example a totalLikes of "12" gives "(12) Yes".
                yesButton.setText("(" + reviewDetail.totalLikes + ") Yes");
                noButton.setText("(" + reviewDetail.totalDislikes + ") No");
                // For a logged-in user: when the user is the stored liker, the matching vote
                // button is highlighted; otherwise both buttons get the outline background and
                // white text and tint. Logged-out users keep the buttons as inflated.
                if(application.isLoggedIn()) {
                    if (application.getCurrentUserId().equals(reviewDetail.likeUserId) &&
                            reviewDetail.likeType.equals("like")) {
                        highlightButton(yesButton);
                    } else if (application.getCurrentUserId().equals(reviewDetail.likeUserId) &&
                            reviewDetail.likeType.equals("dislike")) {
                        highlightButton(noButton);
                    }else {
                        ArrayList<Button> modifiedButtons = new ArrayList<>();
                        modifiedButtons.add(yesButton);
                        modifiedButtons.add(noButton);
                        Iterator<Button> iterator = modifiedButtons.iterator();
                        while (iterator.hasNext()){
                            Button button = iterator.next();
                            button.setBackgroundResource(R.drawable.ic_button_outline_small);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                button.setCompoundDrawableTintList(getActivity().getResources().getColorStateList(R.color.white));
                            }
                            button.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }
                    }
                }

            }else {
                Toast.makeText(getActivity(), "no data found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class CommentsLoadTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            swipeRefresh.post(new RefreshStateRunnable(ReviewViewFragment.this, true));
        }

        @Override
        public Object doInBackground(Object[] params) {
            String stringUrl = (String) params[0];
            return NetworkUtils.getResponse(stringUrl);
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // a fresh list per result, made on the main thread, so overlapping loads don't mix
            loadedComments = new ArrayList<>();
            // The spinner stops as soon as a response arrives, before any parsing.
            swipeRefresh.setRefreshing(false);
            String jsonResult = (String)result;
            if(jsonResult!= null && jsonResult.length() != 0) {
                try {
                    JSONObject jsonResponse = new JSONObject(jsonResult);
                    JSONObject mainJson = jsonResponse.getJSONObject("SHOPPING_APP");
                    if (mainJson.getString("status").equals("ok")) {
                        // retrieve json data
                        totalRecords = mainJson.getInt("total_records");
                        JSONArray jsonArray = mainJson.getJSONArray("store");
                        for(int i = 0;i < jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CommentItem commentItem = new CommentItem();
                            commentItem.commentId = jsonObject.getString("comm_id");
                            commentItem.userId = jsonObject.getString("comm_user_id");
                            commentItem.sourceId = jsonObject.getString("comm_source_id");
                            commentItem.type = jsonObject.getString("comm_type");
                            commentItem.userName = jsonObject.getString("comm_user_name");
                            commentItem.content = jsonObject.getString("comm_content");
                            commentItem.userImage = jsonObject.getString("comm_user_image");
                            commentItem.alreadyLikeId = jsonObject.getString("comm_already_like_id");
                            commentItem.createdAt = jsonObject.getString("comm_created_at");
                            commentItem.oneSignalId = jsonObject.getString("comm_user_onesignal_id");
                            commentItem.referenceUserId = jsonObject.getString("comm_referenceto_user_id");
                            commentItem.subComments = jsonObject.getJSONArray("comm_sub_comment_list");

                            loadedComments.add(commentItem);
                        }

                    }else {
                        // A non-ok status yields an empty page, totalRecords 0 and the server's
                        // message in the log.
                        loadedComments.clear();
                        totalRecords = 0;
                        Log.e(tag, mainJson.getString("message"));
                    }
                }catch (JSONException e) {
                    // On a JSON error, rows parsed before the failing element are still appended
                    // below.
                    e.printStackTrace();
                }

                // The reset only happens when there are rows to drop, and it clears resetOnLoad so
                // the pages after it append normally.
                if (commentAdapter.getItemCount()> 0 && resetOnLoad) {
                    commentAdapter.commentList = new ArrayList<>();
                    commentAdapter.notifyDataSetChanged();
                    resetOnLoad = false;
                }

                // Returns before touching the adapter's rows when the fragment is no longer
                // attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                // As in onActivityResult, the footer is removed before computing startPosition;
                // with 15 rows plus a footer and 15 new rows, the insert is announced at positions
                // 15 to 29.
                commentAdapter.removeLoadingItem();
                int startPosition = commentAdapter.getItemCount();
                int addedCount = loadedComments.size();
                commentAdapter.commentList.addAll(loadedComments);
                commentAdapter.notifyItemRangeInserted(startPosition, addedCount);

                if (commentAdapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                }

            }else {
                // On a null or empty response the footer is removed and the empty placeholder
                // shown, while the list's visibility is left unchanged.
                commentAdapter.removeLoadingItem();
                emptyLayout.setVisibility(View.VISIBLE);
            }

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_store_name:
                // Opens the store screen for this review's store; it is added to the back stack,
                // and commitAllowingStateLoss lets the commit go ahead even after the activity has
                // saved its state.
                StoreViewFragment storeViewFragment = new StoreViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("store_id", reviewDetail.storeId);
                bundle.putString("store_name", reviewDetail.storeName);
                storeViewFragment.setArguments(bundle);
                FragmentTransaction storeTransaction = fragmentManager.beginTransaction();
                storeTransaction.replace(R.id.Container, storeViewFragment);
                storeTransaction.addToBackStack(null);
                storeTransaction.commitAllowingStateLoss();
                break;

            case R.id.btn_write_comment:
                // Writing needs a logged-in user. The dialog is opened in "add" mood at position 0
                // with the current time from DateHelper, and setTargetFragment with 74000 routes
                // its result to onActivityResult.
                if (!application.isLoggedIn()) {
                    Toast.makeText(getActivity(), getString(R.string.login_alert) + " add reply/comment", Toast.LENGTH_SHORT).show();
                } else {
                    AddCommentDialog commentDialogFragment = new AddCommentDialog();
                    Bundle commentArgs = new Bundle();
                    commentArgs.putString("comm_user_id",MyApplication.getInstance().getCurrentUserId());
                    commentArgs.putString("comm_source_id", reviewDetail.reviewId);
                    commentArgs.putSerializable("notification_extras", notificationUsers);
                    commentArgs.putString("comm_type", "review");
                    commentArgs.putString("comm_mood", "add");
                    commentArgs.putString("comm_created_at", dateHelper.formatNow());
                    commentArgs.putInt("comm_item_position", 0);
                    commentDialogFragment.setArguments(commentArgs);
                    commentDialogFragment.setTargetFragment(this, 74000);
                    commentDialogFragment.show(fragmentManager, getClass().getName());
                }
                break;

            case R.id.txt_user_total_review:

                // An empty count shows a toast; only the review's own author, compared by user id,
                // opens ReviewsFragment, and everyone else is told they lack permission.
                if(reviewDetail.totalUserReviews.equals("")) {
                    Toast.makeText(getActivity(), "you have not reviews", Toast.LENGTH_SHORT).show();
                }else if (reviewDetail.userId.equals(application.getCurrentUserId())){
                    ReviewsFragment reviewsFragment = new ReviewsFragment();
                    FragmentTransaction reviewsTransaction = fragmentManager.beginTransaction();
                    reviewsTransaction.replace(R.id.Container, reviewsFragment);
                    reviewsTransaction.addToBackStack(null);
                    reviewsTransaction.commit();
                }else {
                    Toast.makeText(getActivity(), "you have no permission", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.yes_icon_review:
                // Logged-out users only get a toast; otherwise a "like" is sent unless the stored
                // likeType is already "like", which shows a toast instead.
                if(!application.isLoggedIn()) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.login_alert) + " for Like this review", Toast.LENGTH_LONG).show();
                }else if( !reviewDetail.likeType.equals("like")) {
                    likeReview("like");

                }else if(reviewDetail.likeType.equals("like")) {

                    Toast.makeText(getActivity(), "you have already like", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.no_icon_review:
                // Mirrors the yes button for "dislike", including the same login message text.
                if(!application.isLoggedIn()) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.login_alert) + " for Like this review", Toast.LENGTH_LONG).show();
                }else if( !reviewDetail.likeType.equals("dislike")) {
                    likeReview("dislike");

                }else if(reviewDetail.likeType.equals("dislike")) {

                    Toast.makeText(getActivity(), "you have already dislike", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
