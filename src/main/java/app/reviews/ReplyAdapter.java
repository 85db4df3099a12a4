package app.reviews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.comment.AddReplyFragment;
import app.comment.EditReplyFragment;
import app.comment.ReplyListFragment;
import app.model.CommentItem;
import app.model.NotificationUser;
import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;

/**
 * The replies of a comment (ReplyListFragment). A row shows the author, date and text, a like
 * action, a reply action and, on the user's own replies, an edit action. A null entry is the loading row; paging
 * goes through PagingScrollListener and the fragment's ReplyListRefresher, 15 replies a page.
 */
public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<CommentItem> replies;
    public ReplyListFragment fragment;
    /** The fragment's ReplyListRefresher; told about row taps. */
    public ItemListener itemListener;
    /** True while a page loads; no further page is asked for until removeLoadingFooter. */
    public boolean isLoading;

    /**
     * The list is kept by reference. Paging is attached only for a LinearLayoutManager.
     * notificationExtras is the fragment's list; the rows don't need it.
     */
    public ReplyAdapter(Context context, RecyclerView recyclerView, ArrayList<CommentItem> replies,
                        ReplyListFragment fragment, ArrayList<NotificationUser> notificationExtras) {
        this.context = context;
        this.replies = replies;
        this.fragment = fragment;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new PagingScrollListener(this, layoutManager));
        }
    }

    public interface ItemListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return replies != null ? replies.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 = reply row, 0 = loading row
        return replies.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a reply row; anything else is the loading row.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reply, parent, false);
            return new ReplyViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load_more, parent, false);
        return new LoadingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading rows only spin and get no listeners.
        if (!(holder instanceof ReplyViewHolder)) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        final ReplyViewHolder h = (ReplyViewHolder) holder;
        final CommentItem item = replies.get(position);
        h.bind(context, item);
        // Listeners are set on every bind and replace those left by the item the recycled holder
        // showed before.
        h.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeReply(item, h.like);
            }
        });

        h.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time position; it reaches the edit screen as
                // comm_item_position.
                openEditReply(item, position);
            }
        });

        h.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyTo(item);
            }
        });

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Empties the list (the fragment's list too, since it is shared).
     */
    public void clearData() {
        replies.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds replies at the end, after removing the loading row.
     */
    public void addAll(ArrayList<CommentItem> items) {
        removeLoadingFooter();
        // start is taken after the footer is gone. For example, 15 replies plus the loading row
        // lose the footer first, so start is 15.
        int start = replies.size();
        // items must not be null; an empty list inserts nothing.
        replies.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Adds the loading row (a null item) at the end while the next page loads.
     */
    public void addLoadingFooter() {
        isLoading = true;
        // Calling this twice adds two loading rows; removeLoadingFooter removes all of them.
        replies.add(null);
        notifyItemInserted(replies.size() - 1);
    }

    /**
     * Removes the loading row and lets paging ask for the next page again.
     */
    public void removeLoadingFooter() {
        isLoading = false;
        removeNullRows(this, replies);
    }

    /**
     * Removes the loading rows (null entries) of a list shown by adapter; CommentAdapter uses it too.
     */
    public static void removeNullRows(RecyclerView.Adapter<?> adapter, ArrayList<CommentItem> list) {
        // Walking from the end keeps the lower indices valid while rows are removed, so each
        // notify uses the index the row had.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null) {
                list.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }

    /**
     * Redraws the reply at position, with new text when content is not null. A position outside
     * the list is ignored.
     */
    public void updateItem(int position, String content) {
        // A null entry is the loading row and is skipped too.
        if (position < 0 || position >= replies.size() || replies.get(position) == null) {
            return;
        }
        if (content != null) {
            // The text is written into the shared list, so the fragment sees it as well.
            replies.get(position).content = content;
        }
        notifyItemChanged(position);
    }

    /**
     * Opens the edit screen for a reply over the list; its result comes back to the fragment.
     */
    public void openEditReply(CommentItem item, int position) {
        EditReplyFragment editFragment = new EditReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("comm_id", item.commentId);
        bundle.putString("comm_user_id", item.userId);
        bundle.putString("comm_source_id", item.sourceId);
        bundle.putString("comm_type", item.type);
        bundle.putString("comm_content", item.content);
        // Two positions go along: the reply's in this list and the parent comment's in the
        // fragment.
        bundle.putInt("comm_item_position", position);
        bundle.putInt("comm_parent_item_position", fragment.itemPosition);
        bundle.putString("comm_mood", "edit_without_reference");
        editFragment.setArguments(bundle);
        // The edit screen reports back to fragment under request code 74000, the same code the
        // add-reply screen uses.
        editFragment.setTargetFragment(fragment, 74000);
        FragmentTransaction transaction = fragment.fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
        // add, not replace, keeps the list's fragment and views in place under the pop-up.
        transaction.add(R.id.pop_up_fragment, editFragment);
        transaction.addToBackStack(EditReplyFragment.class.getName());
        transaction.commit();
    }

    /**
     * Opens the add-reply screen over the list, answering this reply's writer: a mention entry
     * labelled AddReplyFragment joins the fragment's notification list, from which AddReplyFragment
     * takes the "@name" and the referenced user (mood "add_with_reference").
     */
    public void openReplyTo(CommentItem item) {
        // Each tap appends one more mention entry; entries from earlier taps stay in the list.
        fragment.notificationExtras.add(new NotificationUser(item.userId, item.userName, item.oneSignalId,
                AddReplyFragment.class.getName()));
        AddReplyFragment addFragment = new AddReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parent_comm_source_id", fragment.parentSourceId);
        bundle.putString("comm_user_id", MyApplication.getInstance().getCurrentUserId());
        // The new reply belongs to the parent comment, not to the tapped reply.
        bundle.putString("comm_source_id", fragment.parentCommentId);
        bundle.putSerializable("notification_extras", fragment.notificationExtras);
        bundle.putString("comm_type", "reply");
        bundle.putString("comm_mood", "add_with_reference");
        bundle.putString("comm_created_at", fragment.dateFormatter.formatNow());
        bundle.putInt("comm_item_position", fragment.itemPosition);
        addFragment.setArguments(bundle);
        addFragment.setTargetFragment(fragment, 74000);
        FragmentTransaction transaction = fragment.fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
        transaction.add(R.id.pop_up_fragment, addFragment);
        // This back stack entry is named after ReplyListFragment, while the edit screen's is named
        // after EditReplyFragment.
        transaction.addToBackStack(ReplyListFragment.class.getName());
        transaction.commit();
    }

    /**
     * Likes a reply for the signed-in user; LikeResponseCallback shows the result.
     */
    public void likeReply(CommentItem item, TextView likeText) {
        HttpRequest request = likeRequest(context, item, "reply");
        if (request == null) {
            return;
        }
        // The handler is set here because likeRequest returns the request without one.
        request.responseHandler = new LikeResponseCallback(this, likeText);
        request.execute();
    }

    /**
     * The like request for a comment or reply ("what") by the signed-in user, without its
     * handler; null, after asking the user to sign in, when no one is signed in. CommentAdapter
     * uses it too.
     */
    public static HttpRequest likeRequest(Context context, CommentItem item, String what) {
        MyApplication app = MyApplication.getInstance();
        if (!app.isLoggedIn()) {
            Toast.makeText(context, context.getString(R.string.login_alert) + " for Like this " + what, Toast.LENGTH_LONG).show();
            return null;
        }
        // The comment id and like type travel in the URL; the rest is sent as POST params.
        HttpRequest request = HttpRequest.create("http://api.example/apps/post/add-likes&comm_id=" + item.commentId + "&like_type=like");
        request.setMethod("POST");
        // 1000 * 120 ms is 120 000 ms, i.e. two minutes.
        request.timeout = 1000 * 120;
        request.retryPolicy = new RetryPolicy(2);
        // A null alreadyLikeId is sent as "0".
        request.params.add(new RequestParam("like_id", item.alreadyLikeId != null ? item.alreadyLikeId : "0"));
        // like_source is "comment" for replies too.
        request.params.add(new RequestParam("like_source", "comment"));
        request.params.add(new RequestParam("like_user_id", app.getCurrentUserId()));
        return request;
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar6);
        }
    }

    /**
     * The views a reply row and a comment row (CommentAdapter) share.
     */
    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView userImage;
        public TextView userName, createdAt, content, like, edit;

        public RowViewHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.comm_user_image);
            userName = view.findViewById(R.id.txt_comm_user_name);
            createdAt = view.findViewById(R.id.txt_comm_created_at);
            content = view.findViewById(R.id.txt_comm_content);
            like = view.findViewById(R.id.txt_comm_like);
            edit = view.findViewById(R.id.txt_comm_edit);
        }

        /**
         * Shows the author, date, text and picture; the like action in the primary colour when
         * the user already likes the item; the edit action only to the item's author.
         */
        public void bind(Context context, CommentItem item) {
            userName.setText(item.userName);
            createdAt.setText(item.createdAt);
            content.setText(item.content);
            if (item.userImage == null || item.userImage.isEmpty()) {
                Picasso.with(context).load(R.drawable.ic_people).into(userImage);
            } else {
                Picasso.with(context).load(item.userImage).placeholder(R.drawable.ic_people).into(userImage);
            }
            // Only a non-empty id other than "0" counts as liked; null, "" and "0" leave the
            // action grey.
            boolean liked = item.alreadyLikeId != null && !item.alreadyLikeId.isEmpty()
                    && !item.alreadyLikeId.equals("0");
            like.setTextColor(context.getResources().getColor(liked ? R.color.colorPrimary : R.color.gray_dark));
            MyApplication app = MyApplication.getInstance();
            // getCurrentUserId must not return null while signed in, or equals throws.
            boolean own = app.isLoggedIn() && app.getCurrentUserId().equals(item.userId);
            edit.setVisibility(own ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds the reply action, which only reply rows have.
     */
    public static class ReplyViewHolder extends RowViewHolder {
        public TextView reply;

        public ReplyViewHolder(View view) {
            super(view);
            reply = view.findViewById(R.id.txt_comm_reply);
        }
    }
}
