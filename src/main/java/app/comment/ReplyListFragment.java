/*
 * Lists the replies to one comment in a paged, pull-to-refresh list and lets the user add replies
 * through a popup fragment. loadReplies schedules a delayed request, and ReplyFetchTask parses
 * each JSON page into fresh CommentItem rows for ReplyAdapter, with needsReset deciding whether
 * those rows replace or extend what is shown. The popup is added with this fragment as its target,
 * and its results come back through onActivityResult, which sets isAddReply. On back or toolbar
 * navigation the fragment reports to its own target with a direct onActivityResult call. It then
 * removes this screen's entries from notificationExtras and pops itself off the back stack.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionInflater;

import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.CommentItem;
import app.model.NotificationUser;
import app.reviews.ReplyAdapter;
import app.tracking.DateHelper;
import app.tracking.NetworkUtils;
import app.tracking.SpacingItemDecoration;

public class ReplyListFragment extends Fragment {

    public Button addReplyButton;
    public FragmentManager fragmentManager;
    public DateHelper dateFormatter;
    public MyApplication app;
    public LinearLayout emptyView;

    public ReplyAdapter replyAdapter;
    public RecyclerView replyRecycler;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Parent comment id; sent as comm_id when fetching and as comm_source_id for a new reply.
     */
    public String parentCommentId;
    /**
     * Source id of the parent comment, forwarded unchanged to the reply popup.
     */
    public String parentSourceId;
    /**
     * Also given to the adapter and the reply popup; removeOwnNotifications deletes entries from
     * this list in place.
     */
    public ArrayList<NotificationUser> notificationExtras;


    /**
     * Mode this screen was opened in; "view_all_replies" and "add_without_reference" change what
     * onCreateView and the add button do.
     */
    public String commentMood;
    /**
     * Position of the parent comment in the caller's list, sent back to the target in
     * closeWithReplyUpdate.
     */
    public int itemPosition;
    /**
     * Backing list handed to ReplyAdapter when it is constructed.
     */
    public ArrayList<CommentItem> replies = new ArrayList<CommentItem>();
    /**
     * Total count reported by the server for the last ok response; reset to 0 when the status is
     * not ok.
     */
    public int totalRecords = 0;

    /**
     * Rows parsed from the latest response; a new list is created at the start of each
     * onPostExecute.
     */
    public ArrayList<CommentItem> fetchedReplies;


    /**
     * Page requested by onCreateView and by pull-to-refresh; no method in this class changes it
     * from 1.
     */
    public int page = 1;

    public final String TAG = ReplyListFragment.class.getSimpleName();
    /**
     * isAddReply is set when a reply was added or edited, is cleared in onResume, and picks the
     * close method. needsReset is set in onStop and cleared for later pages or after a reset, so
     * the first result after a stop replaces the rows instead of appending duplicates.
     */
    public boolean isAddReply , needsReset;


    public ReplyListFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate Transition
        Context context = requireContext();
        setEnterTransition(TransitionInflater.from(context).inflateTransition(R.transition.slide_bottom));

        // Enabled from creation, so back presses reach this callback instead of the activity's
        // default handling.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                Log.d(TAG, "isAddReply: " + isAddReply);
                if (isAddReply) {
                    closeWithReplyUpdate();
                } else {
                    closeWithoutUpdate();
                }
            }
        };

        // With this fragment as lifecycle owner, the callback is active only while the fragment is
        // started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);


    }

    /**
     * Replies delivered by the latest add result from the reply popup.
     */
    public ArrayList<CommentItem> pendingReplies;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.row_reply_recyclerview, container, false);
        // The activity's fragment manager is used both to add the reply popup and to pop this
        // fragment.
        fragmentManager = getActivity().getSupportFragmentManager();
        dateFormatter = new DateHelper();


        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        // The toolbar's back arrow mirrors the system back callback exactly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAddReply) {
                    closeWithReplyUpdate();
                } else {
                    closeWithoutUpdate();
                }
            }
        });


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            parentSourceId = bundle.getString("parent_comm_source_id");
            parentCommentId = bundle.getString("parent_comm_id");
            // Unchecked cast; the loop below iterates the list, so this argument must be present
            // whenever arguments are.
            notificationExtras = ((ArrayList<NotificationUser>) bundle.getSerializable("notification_extras"));

            commentMood = bundle.getString("comm_mood");
            itemPosition = bundle.getInt("comm_item_position");

            for (NotificationUser user : notificationExtras) {
                Log.d(TAG, " GroupTag: " + user.groupTag + " User ID: " + user.userName + " Onesignal Id: " + user.oneSignalId);

            }

            Log.d(TAG, "ParentComment: " + parentCommentId + "Position: " + itemPosition + " MODD: " + commentMood);
        }

        app = MyApplication.getInstance();
        emptyView = v.findViewById(R.id.lyt_not_found);
        addReplyButton = v.findViewById(R.id.btn_add_reply);

        refreshLayout = v.findViewById(R.id.swipe_refresh_layout_home);
        refreshLayout.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen,
                R.color.colorBlue, R.color.colorRed);

        replyRecycler = v.findViewById(R.id.vertical_courses_list);
        LinearLayoutManager linearLayoutManagerVertical =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        replyRecycler.setHasFixedSize(true);
        replyRecycler.setLayoutManager(linearLayoutManagerVertical);
        replyRecycler.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.item_offset));
        // Besides the shared replies list, the adapter receives this fragment and the notification
        // list.
        replyAdapter = new ReplyAdapter(getActivity(), replyRecycler, replies, this, notificationExtras);
        replyRecycler.setAdapter(replyAdapter);
        // The item listener set here only prints the clicked position.
        replyAdapter.itemListener = new ReplyListRefresher() {
            public void onItemClick(View customView, int position) {
                System.out.println("Item Clicked: " + position);

            }
        };


        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The adapter is emptied first, so the page-one result simply fills it and
                        // needsReset plays no part on this path.
                        replyAdapter.clearData();
                        loadReplies(page);
                    }
                }
        );

        addReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup receives this thread's parent ids, the current user, the notification
                // list, a "reply" type, a fixed "add_without_reference" mood and the current time.
                androidx.fragment.app.Fragment popupReply = new AddReplyFragment();
                Bundle dataBundle = new Bundle();
                dataBundle.putString("parent_comm_source_id", parentSourceId);
                dataBundle.putString("comm_user_id", app.getCurrentUserId());
                dataBundle.putString("comm_source_id", parentCommentId);
                dataBundle.putSerializable("notification_extras", notificationExtras);
                dataBundle.putString("comm_type", "reply");
                dataBundle.putString("comm_mood", "add_without_reference");
                dataBundle.putString("comm_created_at", dateFormatter.formatNow());

                // Item position is only passed on when adding without reference
                if (commentMood.equals("add_without_reference")) {
                    // Example: opened with "add_without_reference" at position 3, the popup gets
                    // 3; opened in any other mode it gets 0.
                    dataBundle.putInt("comm_item_position", itemPosition);
                } else {
                    dataBundle.putInt("comm_item_position", 0);
                }


                popupReply.setArguments(dataBundle);

                // The back-stack entry is named after this class. The target and request code
                // 74000 set below are the values onActivityResult matches, so the popup's result
                // reaches this fragment.
                String BACK_STACK_ROOT_TAG = getClass().getName();

                // Important here: set target fragment
                popupReply.setTargetFragment(ReplyListFragment.this, 74000);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
                // Added rather than replaced, so this list stays underneath the popup; the
                // back-stack entry lets a pop remove the popup.
                transaction.add(R.id.pop_up_fragment, popupReply);
                transaction.addToBackStack(BACK_STACK_ROOT_TAG);
                transaction.commit();
            }
        });

        // if need to view all replies
        if (commentMood.equals("view_all_replies")) {
            // In this mode the adapter's item at itemPosition is updated with null content before
            // any replies load.
            replyAdapter.updateItem(itemPosition, null);
        }

        loadReplies(page);

        return v;
    }

    @SuppressLint("NewApi")
    public void closeWithReplyUpdate() {
        // The intent only carries extras and is never started; the mood and itemPosition go to the
        // target's onActivityResult.
        Intent intent = new Intent(getContext(), ReviewViewFragment.class);
        intent.putExtra("comm_mood", "add_without_reference");
        intent.putExtra("comm_item_position", itemPosition);
        intent.putExtra("darkSlideOut", true);


        // Result code 200 is delivered by a direct call using the request code this fragment was
        // targeted with; requireNonNull throws when no target was set.
        Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), 200, intent);

        // This screen's notification entries are removed, then the fragment pops itself.
        removeOwnNotifications();
        fragmentManager.popBackStack();

    }

    @SuppressLint("NewApi")
    public void closeWithoutUpdate() {
        Intent intent = new Intent(getContext(), ReviewViewFragment.class);
        // An empty mood and no position set this apart from closeWithReplyUpdate.
        intent.putExtra("comm_mood", "");
        intent.putExtra("darkSlideOut", true);


        Objects.requireNonNull(getTargetFragment()).onActivityResult(getTargetRequestCode(), 200, intent);


        removeOwnNotifications();
        fragmentManager.popBackStack();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing on resume means isAddReply reflects only results received since the fragment
        // last resumed.
        isAddReply = false;
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        // Marks the shown rows as stale so the next result clears them before adding.
        needsReset = true;


        super.onStop();
    }

    /**
     * Page 1 posts the refresh runnable; later pages add a loading footer when rows exist and
     * cancel any pending reset so the page appends. The request itself is scheduled 100 ms later
     * on the calling thread's looper.
     */
    public void loadReplies(final int page) {
        if (page == 1) {
            refreshLayout.post(new ReplyListRefreshRunnable(this, true));
        } else {
            if (replyAdapter.getItemCount() != 0)
                replyAdapter.addLoadingFooter();
            needsReset = false; // a later page is appended to the rows on screen
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the fragment is detached, getActivity is null and the whole request is
                // skipped.
                if (getActivity() != null) {
                    if (NetworkUtils.isConnected(getActivity())) {
                        String url = "http://shop-api.example/apps/get/all-replies&nor=15"
                                + "&comm_id=" + parentCommentId
                                + "&page="
                                + page;

                        new ReplyFetchTask().execute(url);

                    } else {
                        Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                        // Offline, the spinner and loading footer are cleared so the list is not
                        // left loading.
                        refreshLayout.setRefreshing(false);
                        replyAdapter.removeLoadingFooter();
                    }
                }

            }
        }, 100);
    }

    @SuppressLint("StaticFieldLeak")
    public class ReplyFetchTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Runs on a worker thread and only returns the raw body.
            return NetworkUtils.getResponse(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // a fresh list per result, made on the main thread, so overlapping loads don't mix
            fetchedReplies = new ArrayList<CommentItem>();
            // The spinner stops for every result, including an empty one.
            refreshLayout.setRefreshing(false);
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    // Expected shape: a SHOPPING_APP object with status, total_records and a store
                    // array of replies; any status other than "ok" logs the server message and
                    // yields no rows.
                    JSONObject jParent = jObj.getJSONObject("SHOPPING_APP");
                    if (jParent.getString("status").equals("ok")) {

                        totalRecords = jParent.getInt("total_records");

                        JSONArray jArray = jParent.getJSONArray("store");
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject jsonObj = jArray.getJSONObject(i);
                            CommentItem commentItem = new CommentItem();


                            // A missing key throws JSONException; rows completed before it stay in
                            // fetchedReplies and are still added below.
                            commentItem.setId(jsonObj.getString("comm_id"));
                            commentItem.setUserId(jsonObj.getString("comm_user_id"));
                            commentItem.setSourceId(jsonObj.getString("comm_source_id"));
                            commentItem.setType(jsonObj.getString("comm_type"));
                            commentItem.setUserName(jsonObj.getString("comm_user_name"));
                            commentItem.setContent(jsonObj.getString("comm_content"));
                            commentItem.setUserImage(jsonObj.getString("comm_user_image"));
                            commentItem.setAlreadyLikeId(jsonObj.getString("comm_already_like_id"));
                            commentItem.setOneSignalId(jsonObj.getString("comm_user_onesignal_id"));
                            commentItem.setReferenceUserId(jsonObj.getString("comm_referenceto_user_id"));
                            commentItem.setCreatedAt(jsonObj.getString("comm_created_at"));

                            fetchedReplies.add(commentItem);
                        }
                    } else {
                        fetchedReplies.clear();
                        totalRecords = 0;
                        Log.e(TAG, jParent.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Example: after onStop set needsReset with 5 rows shown, a 5-row result clears
                // them first and ends with 5 rows, not 10.
                if (replyAdapter.getItemCount() > 0 && needsReset) {
                    replyAdapter.clearData();
                    needsReset = false;
                }

                // The adapter is filled only while attached; the empty view takes the list's place
                // when the adapter ends up with no rows.
                if (getActivity() != null) {
                    replyAdapter.addAll(fetchedReplies);
                    if (replyAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                }

            } else {
                // Null or empty body: the footer is removed and the empty view shown, while the
                // list's own visibility is left unchanged.
                replyAdapter.removeLoadingFooter();
                emptyView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Posts the same runnable loadReplies uses for page 1, so every fetch, later pages
            // included, triggers it.
            refreshLayout.post(new ReplyListRefreshRunnable(ReplyListFragment.this, true));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                  final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // check for result code
        if (resultCode == 200) {
            // Only results with result code 200 and request code 74000, the code given to the
            // reply popup, are handled.
            if (requestCode == 74000) {

                // Both add moods append the returned "ArrayItem" list; both edit moods replace the
                // content at the returned position, which defaults to 0. Either case marks
                // isAddReply.
                Log.d(TAG, "EXTRA: " + data.getStringExtra("comm_source_id") + "Comment Mood: " + data.getStringExtra("comm_mood"));

                if (data.getStringExtra("comm_mood").equals("add_without_reference") || data.getStringExtra("comm_mood").equals("add_with_reference")) {
                    //If Add New Comment
                    isAddReply = true;
                    pendingReplies = (ArrayList<CommentItem>) data.getSerializableExtra("ArrayItem");
                    Log.e("Array comment_id", pendingReplies.get(0).getId());
                    // New replies are appended after the existing rows, then the empty view is
                    // toggled as after a fetch.
                    replyAdapter.addAll(pendingReplies);
                    if (replyAdapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                } else if (data.getStringExtra("comm_mood").equals("edit_without_reference") || data.getStringExtra("comm_mood").equals("edit_with_reference")) {
                    //If update the Comment
                    isAddReply = true;
                    int position = data.getIntExtra("comm_item_position", 0);
                    replyAdapter.updateItem(position, data.getStringExtra("comm_content"));

                } else {
                    Log.e(TAG, "Empty Result onActivityResult");
                }
            }
        }
    }

    /*Remove unnecessary notifications */
    public final void removeOwnNotifications() {


        System.out.println("The list initially: " + notificationExtras.size() + "TAG NAME: " + getClass().getName());
        // Iterator.remove lets entries be dropped during the traversal without a
        // ConcurrentModificationException; an entry matches when its groupTag contains this
        // class's fully qualified name.
        Iterator<NotificationUser> iter = notificationExtras.iterator();
        while (iter.hasNext()) {
            if (iter.next().groupTag.contains(getClass().getName())) {
                iter.remove();
            }
        }


        System.out.println("after remove: " + notificationExtras.size());
    }

    /**
     * The reply adapter's listener; PagingScrollListener loads the next page through fragment.
     */
    public abstract class ReplyListRefresher implements ReplyAdapter.ItemListener {
        /**
         * Exposes the enclosing fragment instance as a public field to subclasses and to code
         * holding the listener.
         */
        public final ReplyListFragment fragment = ReplyListFragment.this;
    }

}
