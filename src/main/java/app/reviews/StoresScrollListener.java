/*
 * Asks the StoreAdapter for the next page once the last row is visible and no load is running. It
 * then sets the adapter's isLoading flag so repeated scroll events send no duplicate requests
 * until the adapter clears it.
 */
package app.reviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StoresScrollListener extends RecyclerView.OnScrollListener {

    public final StoreAdapter owner;
    public final LinearLayoutManager layoutManager;

    public StoresScrollListener(StoreAdapter owner, LinearLayoutManager layoutManager) {
        this.owner           = owner;
        this.layoutManager   = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final int visibleItemIndex = layoutManager.findLastVisibleItemPosition();
        // An empty list gives -1 on both sides (NO_POSITION and 0 - 1), so it matches too and asks
        // for page 0.
        if(!owner.isLoading && visibleItemIndex == owner.getItemCount() - 1 && owner.loadMoreListener != null) {

            if(owner.loadMoreListener != null) {
                // Pages hold 15 rows and start at zero: 15 rows give page 1, 14 rows give page 0.
                final int page = owner.getItemCount() / 15;
                owner.loadMoreListener.onLoadMore(page);
            }
            owner.isLoading = true;
        }
    }
}
