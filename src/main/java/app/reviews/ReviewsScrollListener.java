/*
 * Asks the ReviewAdapter for the next page when the last row becomes visible and no load is
 * running. It then sets the adapter's isLoading flag so further scrolling does not repeat the
 * request until the flag is cleared.
 */
package app.reviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ReviewsScrollListener extends RecyclerView.OnScrollListener {

        public final ReviewAdapter owner;
        public final LinearLayoutManager layoutManager;

    public ReviewsScrollListener(ReviewAdapter owner, LinearLayoutManager layoutManager) {
        this.owner           = owner;
        this.layoutManager   = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		int visibleItemIndex = layoutManager.findLastVisibleItemPosition();
		// An empty list gives -1 on both sides (NO_POSITION and 0 - 1), so it matches too and asks
		// for page 0.
		if(!owner.isLoading && visibleItemIndex == owner.getItemCount() - 1
                && owner.loadMoreListener != null) {
            if(owner.loadMoreListener != null) {
                // Integer division: 30 rows give page 2, 44 rows also give page 2.
                int page = owner.getItemCount() / 15;
                owner.loadMoreListener.onLoadMore(page);
            }
            owner.isLoading = true;
        }
    }
}
