package app.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.comment.EditCommentDialog;
import app.comment.PageLoadRunnable;
import app.comment.ReviewViewFragment;
import app.model.CommentItem;
import app.model.TrackingInfo;
import app.reviews.CommentAdapter2;
import app.reviews.ReplyClickListener;
import d.q.a.b.RetryPolicy;
import d.q.a.c.HttpRequest;
import d.q.a.c.RequestParam;
import d.q.a.d.JsonResponseHandler;

/**
 * The comments of a review (ReviewViewFragment). A row shows the author, date and text, a like
 * action, an edit action on the user's own comments, the newest replies (CommentAdapter2) and a
 * "view all replies" link that opens the reply list. A null entry is the loading row; paging
 * goes through the host's LoadMoreHolder and PageLoadRunnable, 15 comments a page.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<CommentItem> commentList;
    /** The dimmed overlay behind the reply list; null when the host activity has none. */
    public View darkHoverView;
    public ReviewViewFragment hostFragment;
    public FragmentManager fragmentManager;
    /** The host's load-more listener, a ReviewViewFragment.LoadMoreHolder. */
    public CommentAdapterListener listener;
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
                          ArrayList<TrackingInfo> notificationUsers) {
        this.context = context;
        this.commentList = comments;
        this.darkHoverView = darkHoverView;
        this.hostFragment = hostFragment;
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new CommentsScrollListener(layoutManager));
        }
    }

    /**
     * The load-more listener the host installs (ReviewViewFragment.LoadMoreHolder).
     */
    public interface CommentAdapterListener {
    }

    /**
     * The reply previews' click listener: ReplyClickListener reads the parent comment and this
     * adapter (owner) from it.
     */
    public static class SubCommentClickHandler implements CommentAdapter2.OnCommentClickListener {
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
            if (!isLoadingAdded && listener != null
                    && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                ReviewViewFragment.LoadMoreHolder holder = (ReviewViewFragment.LoadMoreHolder) listener;
                recyclerView.post(new PageLoadRunnable(holder, getItemCount() / 15));
                isLoadingAdded = true;
            }
        }
    }

    @Override
    public int getItemCount() {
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
        return new LoadingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof CommentViewHolder)) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        final CommentViewHolder h = (CommentViewHolder) holder;
        final CommentItem item = commentList.get(position);
        MyApplication app = MyApplication.getInstance();

        h.userName.setText(item.userName);
        h.createdAt.setText(item.createdAt);
        h.content.setText(item.content);
        if (item.userImage == null || item.userImage.isEmpty()) {
            Picasso.with(context).load(R.drawable.ic_people).into(h.userImage);
        } else {
            Picasso.with(context).load(item.userImage).placeholder(R.drawable.ic_people).into(h.userImage);
        }

        // A comment the user already likes shows its like action in the primary colour.
        boolean liked = item.alreadyLikeId != null && !item.alreadyLikeId.isEmpty()
                && !item.alreadyLikeId.equals("0");
        h.like.setTextColor(context.getResources().getColor(liked ? R.color.colorPrimary : R.color.gray_dark));
        h.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeComment(item, h.like);
            }
        });

        // Only the author can edit a comment.
        boolean own = app.isLoggedIn() && app.getCurrentUserId().equals(item.userId);
        h.edit.setVisibility(own ? View.VISIBLE : View.GONE);
        h.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditDialog(item, position);
            }
        });

        if (subCommentAdded && position == changedPosition) {
            // A reply was added from the reply list: fetch this comment's newest replies again.
            subCommentAdded = false;
            reloadReplies(item, position);
        }

        // The newest replies; tapping one, or the link below, opens all replies of this comment.
        CommentAdapter2 subAdapter = new CommentAdapter2(context, parseReplies(item.subComments));
        subAdapter.clickListener = new SubCommentClickHandler(this, item);
        h.subCommentList.setLayoutManager(new LinearLayoutManager(context));
        h.subCommentList.setAdapter(subAdapter);
        h.viewAllReplies.setOnClickListener(new ReplyClickListener(subAdapter, item, position));
    }

    /**
     * Removes the loading row and lets paging ask for the next page again.
     */
    public void removeLoadingItem() {
        isLoadingAdded = false;
        for (int i = commentList.size() - 1; i >= 0; i--) {
            if (commentList.get(i) == null) {
                commentList.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Dims the review page behind the reply list that slides up over it. The host brightens it
     * again when the reply list closes.
     */
    public void onRepliesOpened() {
        if (darkHoverView != null) {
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
        bundle.putString("comm_id", item.commentId);
        bundle.putString("comm_user_id", item.userId);
        bundle.putString("comm_source_id", item.sourceId);
        bundle.putString("comm_type", item.type);
        bundle.putString("comm_content", item.content);
        bundle.putInt("comm_item_position", position);
        bundle.putString("comm_mood", "edit");
        dialog.setArguments(bundle);
        dialog.setTargetFragment(hostFragment, 74000);
        dialog.show(fragmentManager, EditCommentDialog.class.getName());
    }

    /**
     * Likes a comment for the signed-in user and shows the server's message.
     */
    public void likeComment(final CommentItem item, final TextView likeText) {
        MyApplication app = MyApplication.getInstance();
        if (!app.isLoggedIn()) {
            Toast.makeText(context, context.getString(R.string.login_alert) + " for Like this comment", Toast.LENGTH_LONG).show();
            return;
        }
        HttpRequest request = HttpRequest.create("http://api.example/apps/post/add-likes&comm_id=" + item.commentId + "&like_type=like");
        request.setMethod("POST");
        request.timeout = 1000 * 120;
        request.retryPolicy = new RetryPolicy(2);
        request.params.add(new RequestParam("like_id", item.alreadyLikeId != null ? item.alreadyLikeId : "0"));
        request.params.add(new RequestParam("like_source", "comment"));
        request.params.add(new RequestParam("like_user_id", app.getCurrentUserId()));
        request.responseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONObject obj = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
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
        HttpRequest request = HttpRequest.create("http://api.example/apps/get/all-replies&nor=3&page=1&comm_id=" + item.commentId);
        request.responseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONObject json = response.getJSONObject("SHOPPING_APP");
                if (json.getString("status").equals("ok")) {
                    item.subComments = json.getJSONArray("store");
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

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar6);
        }
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView userImage;
        public TextView userName, createdAt, content, like, edit, viewAllReplies;
        public RecyclerView subCommentList;

        public CommentViewHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.comm_user_image);
            userName = view.findViewById(R.id.txt_comm_user_name);
            createdAt = view.findViewById(R.id.txt_comm_created_at);
            content = view.findViewById(R.id.txt_comm_content);
            like = view.findViewById(R.id.txt_comm_like);
            edit = view.findViewById(R.id.txt_comm_edit);
            subCommentList = view.findViewById(R.id.sub_comment_list);
            viewAllReplies = view.findViewById(R.id.txt_view_all_replies);
        }
    }
}
