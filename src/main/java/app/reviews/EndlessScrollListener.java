/*
 * Watches the store search list as it scrolls. Once the last row is visible and no load is
 * running, it either schedules the next page or drops the loading rows. It reads the adapter's
 * loading flag and loadMoreListener, which must be a LoadMoreHandler. Through that handler's owner
 * it reaches the search fragment for the total count, the fragment's adapter and its RecyclerView.
 * The page itself loads later, in a SearchPageLoadRunnable posted to that RecyclerView.
 */
package app.reviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.SearchFragment;
import app.comment.SearchFragment.LoadMoreHandler;
import app.comment.SearchPageLoadRunnable;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public final LinearLayoutManager layoutManager;
    public final SearchAdapter adapter;

    public EndlessScrollListener(SearchAdapter adapter, LinearLayoutManager linearLayoutManager) {
        super();
        this.adapter = adapter;
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisibleItemPosition=this.layoutManager.findLastVisibleItemPosition();
        // This runs on every scroll callback in either direction. The position check counts a
        // trailing null loading row, since getItemCount includes it.
        if (!this.adapter.loading && lastVisibleItemPosition == this.adapter.getItemCount() - 1)
        {
            if(this.adapter.loadMoreListener != null)
            {
                if (adapter.loadMoreListener != null) {
                    // Pages hold 15 items. With 30 items, loadedPages = 2 and page 3 is requested.
                    // With fewer than 15 items, loadedPages = 0, no page is requested, and the
                    // placeholders are removed.
                    int loadedPages = adapter.getItemCount() / 15;
                    LoadMoreHandler loadMoreHandler = (LoadMoreHandler) adapter.loadMoreListener;

                    SearchFragment searchFragment = loadMoreHandler.owner;

                    // The total comes from the fragment, and the count from the fragment's own
                    // adapter. For example, totalRecords 40 with 30 rows loaded asks for page 3,
                    // while 40 of 40 loaded falls to the else branch.
                    if (searchFragment.totalRecords > searchFragment.searchAdapter.getItemCount() && loadedPages != 0)
                    {
                        // Posting queues the load on the view's message queue, so it starts after
                        // this scroll callback returns rather than inside it.
                        searchFragment.recyclerView.post(new SearchPageLoadRunnable(loadMoreHandler, loadedPages + 1));
                    }
                    else
                    {
                        searchFragment.searchAdapter.removeNullItems();
                    }
                }
                // This runs after either branch, so loading ends true even right after
                // removeNullItems cleared it. No more scroll-triggered requests fire until
                // something clears loading again, such as insert calling removeNullItems.
                this.adapter.loading = true;
            }
        }
    }
}
