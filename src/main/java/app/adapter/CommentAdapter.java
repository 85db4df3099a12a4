package app.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.online.shoppingchina.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.comment.EditCommentDialog;
import app.comment.CommentPageLoadRunnable;
import app.comment.ReviewViewFragment;
import app.model.CommentItem;
import app.model.NotificationUser;
import app.reviews.ReplyPreviewAdapter;
import app.reviews.ReplyAdapter;
import app.reviews.ReplyClickListener;
import http.request.HttpRequest;
import http.response.JsonResponseHandler;

/**
 * The comments of a review (ReviewViewFragment). A row shows the author, date and text, a like
 * action, an edit action on the user's own comments, the newest replies (ReplyPreviewAdapter) and a
 * "view all replies" link that opens the reply list. A null entry is the loading row; paging
 * goes through the host's LoadMoreHolder and CommentPageLoadRunnable, 15 comments a page.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Shared with the host by reference, so rows the host adds or removes show up here. A null
     * entry is the loading row and gets view type 0.
     */
    public ArrayList<CommentItem> commentList;
    /** The dimmed overlay behind the reply list; null when the host activity has none. */
    public View darkHoverView;
    public ReviewViewFragment hostFragment;
    public FragmentManager fragmentManager;
    /** The host's load-more listener, a ReviewViewFragment.LoadMoreHolder. */
    public LoadMoreListener loadMoreListener;
    /** True while a page loads; no further page is asked for until removeLoadingItem. */
    public boolean isLoadingAdded;
    /** The row the host last changed (an edit or a new reply), -1 for none. */
    public int changedPosition = -1;
    /** True when a reply was added under the row at changedPosition. */
    public boolean subCommentAdded;

    /**
     * context must be a FragmentActivity. The list is kept by reference. notificationUsers is the
     * host's list; the rows reach it through hostFragment.
     */
    public CommentAdapter(Context context, RecyclerView recyclerView, ArrayList<CommentItem> comments,
                          View darkHoverView, ReviewViewFragment hostFragment,
                          ArrayList<NotificationUser> notificationUsers) {
        this.context = context;
        this.commentList = comments;
        this.darkHoverView = darkHoverView;
        this.hostFragment = hostFragment;
        // This cast requires context to be a FragmentActivity; any other Context throws
        // ClassCastException before the adapter exists.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // Paging needs a LinearLayoutManager. With any other layout manager no scroll listener is
        // added, so no page after the first is ever asked for.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new CommentsScrollListener(layoutManager));
        }
    }

    /**
     * The load-more listener the host installs (ReviewViewFragment.LoadMoreHolder).
     */
    public interface LoadMoreListener {
    }

    /**
     * The reply previews' click listener: ReplyClickListener reads the parent comment and this
     * adapter (owner) from it.
     */
    public static class SubCommentClickHandler implements ReplyPreviewAdapter.OnCommentClickListener {
        public final CommentAdapter owner;
        public final CommentItem comment;

        public SubCommentClickHandler(CommentAdapter owner, CommentItem comment) {
            this.owner = owner;
            this.comment = comment;
        }
    }

    /**
     * Asks the host for the next page once the last row is visible.
     */
    public class CommentsScrollListener extends RecyclerView.OnScrollListener {
        public final LinearLayoutManager layoutManager;

        public CommentsScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // onScrolled fires on every scroll step while the last row is visible. isLoadingAdded
            // stops repeat requests until removeLoadingItem clears it.
            if (!isLoadingAdded && loadMoreListener != null
                    && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                // This cast assumes the host installed a ReviewViewFragment.LoadMoreHolder. Any
                // other LoadMoreListener throws ClassCastException here.
                ReviewViewFragment.LoadMoreHolder holder = (ReviewViewFragment.LoadMoreHolder) loadMoreListener;
                // The page uses integer division by 15. For example, 30 rows give page 2, and the
                // runnable then asks for page 3. Fewer than 15 rows give page 0, which the
                // runnable treats as the end.
                recyclerView.post(new CommentPageLoadRunnable(holder, getItemCount() / 15));
                // The flag is set here, not in the runnable, so scroll events that arrive before
                // the posted runnable runs do not post it again.
                isLoadingAdded = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return commentList != null ? commentList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 = comment row, 0 = loading row
        return commentList.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
            return new CommentViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load_more, parent, false);
        return new ReplyAdapter.LoadingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only loading rows reach this branch. The spinner is made indeterminate on every bind.
        if (!(holder instanceof CommentViewHolder)) {
            ((ReplyAdapter.LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        final CommentViewHolder h = (CommentViewHolder) holder;
        final CommentItem item = commentList.get(position);
        h.bind(context, item);
        h.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeComment(item, h.like);
            }
        });

        h.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time. It is passed on as comm_item_position
                // so the host can find the row again.
                openEditDialog(item, position);
            }
        });

        if (subCommentAdded && position == changedPosition) {
            // A reply was added from the reply list: fetch this comment's newest replies again.
            subCommentAdded = false;
            // When the replies arrive, reloadReplies calls notifyItemChanged, which binds this row
            // again. subCommentAdded is already false by then, so the reload does not repeat.
            reloadReplies(item, position);
        }

        // The newest replies; tapping one, or the link below, opens all replies of this comment.
        ReplyPreviewAdapter subAdapter = new ReplyPreviewAdapter(context, parseReplies(item.subComments));
        subAdapter.clickListener = new SubCommentClickHandler(this, item);
        // A new preview adapter and layout manager are made on every bind, so the previews always
        // show item.subComments as of this bind.
        h.subCommentList.setLayoutManager(new LinearLayoutManager(context));
        h.subCommentList.setAdapter(subAdapter);
        h.viewAllReplies.setOnClickListener(new ReplyClickListener(subAdapter, item, position));
    }

    /**
     * Removes the loading row and lets paging ask for the next page again.
     */
    public void removeLoadingItem() {
        isLoadingAdded = false;
        ReplyAdapter.removeNullRows(this, commentList);
    }

    /**
     * Dims the review page behind the reply list that slides up over it. The host brightens it
     * again when the reply list closes.
     */
    public void onRepliesOpened() {
        if (darkHoverView != null) {
            // Fades from transparent to half opacity over slide_up_down_duration, so the dimming
            // keeps pace with the reply list sliding up.
            ObjectAnimator animator = ObjectAnimator.ofFloat(darkHoverView, "alpha", 0.0f, 0.5f);
            animator.setDuration(context.getResources().getInteger(R.integer.slide_up_down_duration));
            animator.start();
        }
    }

    /**
     * Opens the edit dialog for a comment; its result comes back to the host with mood "edit".
     */
    public void openEditDialog(CommentItem item, int position) {
        EditCommentDialog dialog = new EditCommentDialog();
        Bundle bundle = new Bundle();
        // EditCommentResponseHandler sends comm_item_position and comm_mood back to the host in
        // its result intent.
        bundle.putString("comm_id", item.commentId);
        bundle.putString("comm_user_id", item.userId);
        bundle.putString("comm_source_id", item.sourceId);
        bundle.putString("comm_type", item.type);
        bundle.putString("comm_content", item.content);
        bundle.putInt("comm_item_position", position);
        bundle.putString("comm_mood", "edit");
        dialog.setArguments(bundle);
        // Request code 74000 reaches the host's onActivityResult through the target fragment.
        // EditCommentResponseHandler passes it back with result code 200.
        dialog.setTargetFragment(hostFragment, 74000);
        dialog.show(fragmentManager, EditCommentDialog.class.getName());
    }

    /**
     * Likes a comment for the signed-in user and shows the server's message.
     */
    public void likeComment(final CommentItem item, final TextView likeText) {
        HttpRequest request = ReplyAdapter.likeRequest(context, item, "comment");
        // When likeRequest returns null, nothing is sent and nothing is shown.
        if (request == null) {
            return;
        }
        request.responseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Only the first object of the SHOPPING_APP array is read. A missing key throws
                // JSONException out of onSuccess.
                JSONObject obj = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
                // A positive like_source_id means the like was recorded: like_id is kept and the
                // label turns the primary color. Otherwise only the message is shown.
                if (obj.getInt("like_source_id") > 0) {
                    item.alreadyLikeId = obj.getString("like_id");
                    likeText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
            }
        };
        request.execute();
    }

    /**
     * Fetches the newest replies of a comment into its previews and redraws its row.
     */
    public void reloadReplies(final CommentItem item, final int position) {
        // Only the first page of replies is fetched, and it replaces item.subComments rather than
        // adding to them.
        HttpRequest request = HttpRequest.create("http://api.example/apps/get/all-replies&nor=3&page=1&comm_id=" + item.commentId);
        request.responseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONObject json = response.getJSONObject("SHOPPING_APP");
                if (json.getString("status").equals("ok")) {
                    item.subComments = json.getJSONArray("store");
                    // The list may change while the request runs. The row is redrawn only if this
                    // same item still sits at position.
                    if (position < getItemCount() && commentList.get(position) == item) {
                        notifyItemChanged(position);
                    }
                }
            }
        };
        request.execute();
    }

    /**
     * The reply previews of a comment, read from its comm_sub_comment_list.
     */
    public ArrayList<CommentItem> parseReplies(JSONArray array) {
        // Null input gives an empty list, not null. Entries that are not JSON objects are skipped,
        // and missing fields become empty strings through optString.
        ArrayList<CommentItem> replies = new ArrayList<>();
        if (array == null) {
            return replies;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                CommentItem reply = new CommentItem();
                reply.commentId = json.optString("comm_id");
                reply.userId = json.optString("comm_user_id");
                reply.userName = json.optString("comm_user_name");
                reply.userImage = json.optString("comm_user_image");
                reply.content = json.optString("comm_content");
                replies.add(reply);
            }
        }
        return replies;
    }

    public static class CommentViewHolder extends ReplyAdapter.RowViewHolder {
        public TextView viewAllReplies;
        public RecyclerView subCommentList;

        public CommentViewHolder(View view) {
            super(view);
            subCommentList = view.findViewById(R.id.sub_comment_list);
            viewAllReplies = view.findViewById(R.id.txt_view_all_replies);
        }
    }
}
