/*
 * Pages in replies as the user scrolls a reply list. When the last row becomes visible and no load
 * is running, it asks for the next page and sets the ReplyAdapter's isLoading flag, so further
 * scrolling sends no new request until the flag is cleared.
 */
package app.reviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.ReplyPageLoadRunnable;
import app.comment.ReplyListFragment;

public class PagingScrollListener extends RecyclerView.OnScrollListener {

    public final ReplyAdapter owner;
    public final LinearLayoutManager layoutManager;

    public PagingScrollListener(ReplyAdapter owner, LinearLayoutManager layoutManager) {
        this.owner           = owner;
        this.layoutManager   = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemIndex =  layoutManager.findLastVisibleItemPosition();
        if(owner.isLoading == false && visibleItemIndex == owner.getItemCount() - 1 && owner.itemListener != null) {
            if(owner.itemListener != null) {
                // Pages are 15 rows each and counted from zero, so 30 rows ask for page 2 and 29
                // rows for page 1.
                int page = owner.getItemCount() / 15;
                // The listener is the reply list's refresher; post the next page load on its list view
                ReplyListFragment.ReplyListRefresher refresher = (ReplyListFragment.ReplyListRefresher) owner.itemListener;
                // Posting runs the load after this scroll callback returns. The cast throws
                // ClassCastException if itemListener is of any other type.
                refresher.fragment.replyRecycler.post(new ReplyPageLoadRunnable(refresher, page));
            }
            owner.isLoading = true;
        }
    }
}
