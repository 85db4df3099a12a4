/*
 * Binds a list of CommentItem replies into RecyclerView rows. Each row is inflated from
 * lsv_item_sub_comment and wrapped in a CommentViewHolder. It is filled with the user's name, the
 * reply text and an avatar loaded through Picasso. It also gets a ReplyClickListener that receives
 * this adapter, the item and its position. The adapter keeps the list reference it was given, so
 * later changes to that list show after a notify call.
 */
package app.reviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.online.shoppingchina.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.model.CommentItem;

import java.util.ArrayList;

public class ReplyPreviewAdapter extends RecyclerView.Adapter {

    public ArrayList<CommentItem> comments;
    public Context context;
    public OnCommentClickListener clickListener;
    public ReplyPreviewAdapter(Context ctx, ArrayList<CommentItem> subComments) {
        this.comments = subComments;
        this.context = ctx;
        ((FragmentActivity) ctx).getSupportFragmentManager();
    }

    public interface OnCommentClickListener {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (comments != null) ? comments.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_sub_comment, parent, false);
        return new CommentViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CommentViewHolder h = (CommentViewHolder) holder;
        // position lies within 0..getItemCount()-1, so comments is non-null whenever a row is
        // bound.
        final CommentItem item = comments.get(position);

        h.name.setText(item.userName);
        h.content.setText(item.content);


        // userImage must not be null. When it is empty, the ic_people placeholder is shown, so a
        // recycled row never keeps another user's avatar.
        if (item.userImage.equals("") || item.userImage.isEmpty()) {
            Picasso.with(context).load(R.drawable.ic_people).into(h.userImage, null);
        } else {
            Picasso.with(context).load(item.userImage).into(h.userImage, null);

        }
        // A new listener is set on each bind, replacing the one left from the row's previous item
        // when the view is recycled.
        h.container.setOnClickListener(new ReplyClickListener(this, item, position));
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public CircleImageView userImage;
        public TextView name;
        public TextView content;


        /**
         * The four views are looked up once per inflated row, so each later bind reuses them.
         */
        public CommentViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.sub_main_container);
            userImage = view.findViewById(R.id.comm_user_image);
            name = view.findViewById(R.id.txt_comm_user_name);
            content = view.findViewById(R.id.txt_comm_content);

        }

    }
}
