package app.reviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.PageLoadRunnable2;
import app.comment.ReplyListFragment;

/**
 * Asks the reply list for the next page once the last row is reached. isLoading on the adapter
 * blocks repeat requests until it is cleared.
 */
public class PagingScrollListener extends RecyclerView.q{

    public final ReplyAdapter owner;
    public final LinearLayoutManager layoutManager;

    public PagingScrollListener(ReplyAdapter owner, LinearLayoutManager layoutManager) {
        this.owner           = owner;
        this.layoutManager   = layoutManager;
    }

    @Override
    public void b(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemIndex =  layoutManager.m1();
        if(owner.isLoading == false && visibleItemIndex == owner.a() - 1 && owner.itemListener != null) {
            if(owner.itemListener != null) {
                // Pages hold 15 rows, so 30 rows gives page 2 and 29 rows gives page 1.
                int page = owner.a() / 15;
                // The listener is the reply list's refresher; post the next page load on its list view
                ReplyListFragment.ReplyListRefresher refresher = (ReplyListFragment.ReplyListRefresher) owner.itemListener;
                refresher.owner.list.post(new PageLoadRunnable2(refresher, page));
            }
            owner.isLoading = true;
        }
    }
}
