/*
 * Handles a tap on a reply preview by opening a ReplyListFragment over the current screen. The
 * parent comment, host fragment and fragment manager come from the adapter's clickListener, cast
 * to CommentAdapter.SubCommentClickHandler. The host's notificationUsers list gets the parent
 * comment's author, and is then passed to the new fragment with the parent ids, the mode and this
 * row's position. Once committed, the owner is told through onRepliesOpened.
 */
package app.reviews;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.online.shoppingchina.R;

import app.adapter.CommentAdapter;
import app.comment.ReplyListFragment;
import app.model.CommentItem;
import app.model.NotificationUser;

public class ReplyClickListener implements View.OnClickListener {
    public final ReplyPreviewAdapter adapter;
    public final CommentItem comment;
    public final int position;

    public ReplyClickListener(ReplyPreviewAdapter adapter, CommentItem comment, int position) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null) {
            // The cast throws unless the adapter's listener is a SubCommentClickHandler.
            CommentAdapter.SubCommentClickHandler clickHandler = (CommentAdapter.SubCommentClickHandler) adapter.clickListener;
            Fragment listFragment;
            listFragment = new ReplyListFragment();
            // The recipient is the author of the handler's comment, tagged with the
            // ReplyListFragment class name.
            NotificationUser user = new NotificationUser(clickHandler.comment.userId, clickHandler.comment.userName, clickHandler.comment.oneSignalId, ReplyListFragment.class.getName());
            // This adds to the host's shared notificationUsers list before the list is passed on,
            // so every tap appends one more entry.
            clickHandler.owner.hostFragment.notificationUsers.add(user);
            Bundle args = new Bundle();
            args.putString("parent_comm_source_id", clickHandler.comment.sourceId);
            args.putString("parent_comm_id", clickHandler.comment.commentId);
            // The fixed "view_all_replies" mode is passed alongside the parent source id and
            // comment id.
            args.putString("comm_mood", "view_all_replies");
            // The host's own list object goes into the Bundle, including the entry just added.
            args.putSerializable("notification_extras", clickHandler.owner.hostFragment.notificationUsers);
            args.putInt("comm_item_position", position);
            listFragment.setArguments(args);
            // The host becomes the target fragment, with request code 74000.
            listFragment.setTargetFragment(clickHandler.owner.hostFragment, 74000);
            FragmentTransaction transaction = clickHandler.owner.fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
            // Using add, not replace, keeps the host in place under R.id.pop_up_fragment. The
            // replies slide up over it, and back removes them.
            transaction.add(R.id.pop_up_fragment, listFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            // This is called after the commit is scheduled, so the owner is notified once the
            // transaction is queued.
            clickHandler.owner.onRepliesOpened();
        }
    }
}
