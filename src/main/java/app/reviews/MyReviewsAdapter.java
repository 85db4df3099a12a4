/*
 * Binds a list of ReviewItem rows into a RecyclerView, where a null entry stands for a loading
 * row. Each review row offers four actions. Edit is handed to reviewListener. Delete and status
 * change each ask for confirmation in a dialog whose Yes and No go to dedicated listener classes.
 * View comments replaces the Container view with ReviewViewFragment. Paging comes from a
 * LoadMoreScrollListener that the constructor attaches, and setLoaded clears the loading flag and
 * removes the null rows once a page has arrived. The list is shared with the owner by reference.
 */
package app.reviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.ReviewViewFragment;
import app.comment.ReviewsFragment;
import app.model.ReviewItem;
import app.model.NotificationUser;

import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class MyReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * On an edit tap this is cast to ReviewsFragment.ReviewClickHandler, so any other
     * implementation makes the cast throw.
     */
    public MyReviewsAdapter.OnReviewClickListener reviewListener;
    public MyReviewsAdapter.OnLoadMoreListener loadMoreListener;
    public FragmentManager fragmentManager;
    public ArrayList<ReviewItem> reviews;
    /**
     * setLoaded clears this flag once a page has been added and its loading rows are gone.
     */
    public boolean loading;
    /**
     * A single list for the adapter's lifetime: each View comments tap appends one
     * NotificationUser and passes this same list in the Bundle.
     */
    public ArrayList<NotificationUser> extrasList = new ArrayList<>();

    /**
     * myDataset is kept by reference. Paging is attached only when the RecyclerView already has a
     * LinearLayoutManager, so the layout manager must be set before this adapter is constructed.
     */
    public MyReviewsAdapter(Context context,  RecyclerView recyclerView, ArrayList<ReviewItem> myDataset) {
        reviews = myDataset;
        this.context = context;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new LoadMoreScrollListener(this, linearLayoutManager));
        }
        // context must be a FragmentActivity; the fragment manager taken here is the one View
        // comments uses for its transaction.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
    }


    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return reviews != null ? reviews.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 2 = review row, 0 = loading row
        if(reviews.get(position) != null){
            return 2;
        }else{
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows get a LoadingViewHolder from onCreateViewHolder, so this branch covers only
        // real reviews.
        if (holder instanceof MyReviewsAdapter.ReviewViewHolder) {
            final ReviewItem item = reviews.get(position);
            MyReviewsAdapter.ReviewViewHolder viewHolder = (MyReviewsAdapter.ReviewViewHolder) holder;

            // userImage and storeName must not be null. The picture loads only when both are
            // non-empty; otherwise the people icon is shown.
            if (!item.userImage.equals("") && !item.storeName.isEmpty()) {
                RequestCreator request = Picasso.with(context).load(item.userImage);
                request.placeholder(R.drawable.ic_people);
                request.into(viewHolder.userImage, null);
            } else {
                Picasso.with(context).load(R.drawable.ic_people).into(viewHolder.userImage, null);
            }

            viewHolder.storeNameText.setText("Reviewed: " + item.storeName);
            viewHolder.createdAtText.setText(item.createdAt);
            viewHolder.userNameText.setText(item.userName);
            viewHolder.ratingText.setText(item.star);
            viewHolder.detailText.setText(item.detail);
            viewHolder.totalCommentText.setText(item.totalComments);

            // A status of "1" gives the row the inactive look: the inactive button background and
            // a red icon and "Inactive" label. Any other value, such as "2" or "0", gets a dark
            // grey active icon and the "Active" label.
            if(item.status.equals("1")){
                viewHolder.viewCommentsButton.setBackground(context.getResources().getDrawable(R.drawable.corner_button_inactive));

                Drawable drawableInactiveIcon = context.getResources().getDrawable(R.drawable.ic_inactive_icon);
                viewHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(drawableInactiveIcon, null, null, null);
                viewHolder.statusText.setCompoundDrawableTintList(context.getResources().getColorStateList(R.color.colorRed));

                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
                viewHolder.statusText.setText("Inactive");
            }else{
                Drawable drawableActiveIcon = context.getResources().getDrawable(R.drawable.ic_active_icon);
                viewHolder.statusText.setCompoundDrawablesWithIntrinsicBounds(drawableActiveIcon, null, null, null);
                viewHolder.statusText.setCompoundDrawableTintList(context.getResources().getColorStateList(R.color.gray_dark));

                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.gray_dark));
                viewHolder.statusText.setText("Active");
            }

            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reviewListener != null) {
                        // Nothing happens while reviewListener is null; once it is set, it is
                        // treated as the ReviewsFragment handler and receives the tapped review.
                        ReviewsFragment.ReviewClickHandler reviewClickHandler = (ReviewsFragment.ReviewClickHandler) reviewListener;
                        reviewClickHandler.onEditClick(view, item);
                    }
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle(context.getString(R.string.delete_review) + " this review");
                    dialog.setMessage(context.getString(R.string.delete_job_confirm));
                    // Yes hands the review id and the row's bound position to
                    // DeleteReviewListener; No goes to DeleteCancelListener.
                    dialog.setPositiveButton(android.R.string.yes, new DeleteReviewListener(MyReviewsAdapter.this, item.reviewId, position));
                    dialog.setNegativeButton(android.R.string.no, new DeleteCancelListener(MyReviewsAdapter.this));
                    dialog.show();
                }
            });

            viewHolder.viewCommentsButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ShowToast")
                @Override
                public void onClick(View v) {
                    // An inactive review ("1") only shows a toast. Any other status opens
                    // ReviewViewFragment with revi_id and the extras list, and the transaction is
                    // added to the back stack so Back returns to this list.
                    if(item.status.equals("1")){
                        Toast.makeText(context, "Review Inactive", Toast.LENGTH_LONG).show();
                    }else{
                        Fragment fragment = new ReviewViewFragment();//Fragment to launch
                        // The constructor's userId, userName, oneSignalId and groupTag slots
                        // receive, in that order, the review author's id, the current user id, the
                        // user type and the ReviewViewFragment class name.
                        NotificationUser user = new NotificationUser(item.userId,MyApplication.getInstance().getCurrentUserId(),MyApplication.getInstance().getUserType(), ReviewViewFragment.class.getName());
                        extrasList.add(user);
                        Bundle bundle = new Bundle();
                        bundle.putString("revi_id", item.reviewId);
                        bundle.putSerializable("notification_extras", extrasList);
                        fragment.setArguments(bundle);

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.Container, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
            });

            viewHolder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String updateStatus;

                    // Status toggles between 1 and 2, and any other value maps to 0. For example,
                    // a status of "2" yields "1". The new value is only handed to
                    // StatusUpdateListener when the user taps Yes.
                    if(Integer.parseInt(item.status) == 1){
                        updateStatus = "2";
                    }else{
                        if(Integer.parseInt(item.status) == 2){
                            updateStatus = "1";
                        }else{
                            updateStatus = "0";
                        }
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle(context.getString(R.string.review_status_update_confirm_title));
                    dialog.setMessage(context.getString(R.string.review_status_update_confirm_detail));
                    dialog.setPositiveButton(android.R.string.yes, new StatusUpdateListener(MyReviewsAdapter.this, item.reviewId, updateStatus));
                    dialog.setNegativeButton(android.R.string.no, new StatusCancelListener(MyReviewsAdapter.this));
                    dialog.show();
                }
            });
        } else {
            ((MyReviewsAdapter.LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 2 inflates the review row. Every other type, which means 0 for a null entry, gets
        // the load-more row with its indeterminate progress bar.
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_all_user_reviews, parent, false);
            vh = new MyReviewsAdapter.ReviewViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load_more, parent, false);
            vh = new MyReviewsAdapter.LoadingViewHolder(v);
        }

        return vh;
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar6);
        }
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView userImage;
        public Button editButton, deleteButton, viewCommentsButton;
        public TextView statusText, userNameText, detailText, ratingText, createdAtText, storeNameText, totalCommentText;

        public ReviewViewHolder(View itemView) {
            super(itemView);

            editButton = itemView.findViewById(R.id.btn_edit_review);
            deleteButton = itemView.findViewById(R.id.btn_delete_review);
            viewCommentsButton = itemView.findViewById(R.id.btn_view_comments);
            totalCommentText = itemView.findViewById(R.id.txt_revi_total_comment);
            createdAtText = itemView.findViewById(R.id.txt_revi_created_at);
            storeNameText = itemView.findViewById(R.id.txt_revi_store_name);
            userImage = itemView.findViewById(R.id.revi_user_image);
            ratingText = itemView.findViewById(R.id.txt_revi_rating);
            detailText = itemView.findViewById(R.id.txt_revi_detail);
            userNameText = itemView.findViewById(R.id.txt_revi_user_name);
            statusText = itemView.findViewById(R.id.txt_revi_status);
        }
    }


    public interface OnReviewClickListener {
        void onEditClick(View view, ReviewItem review);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    /**
     * Clears the loading flag and removes every null entry, notifying RecyclerView of each removal
     * so the rows animate out one by one.
     */
    public void setLoaded(){

        loading = false;

        // getItemCount is re-read on each pass because the list shrinks. For example, with [A,
        // null, null], i=1 removes a null and steps back to 0, i=1 then removes the second null,
        // and the new size of 1 ends the loop.
        for (int i = 0; i < getItemCount(); i++) {
            if (reviews.get(i) == null) {
                reviews.remove(i);
                notifyItemRemoved(i);
                i--; // the next item moved into i
            }
        }
    }
}
