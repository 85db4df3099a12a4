/*
 * Triggers paged loading of reviews. When the last row scrolls into view and no load is running,
 * it posts a page task for the next page onto the fragment's list. It then marks the adapter as
 * loading.
 */
package app.reviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comment.PageLoaderTask;
import app.comment.ReviewsFragment;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final MyReviewsAdapter adapter;

    public LoadMoreScrollListener(MyReviewsAdapter reviewAdapter, LinearLayoutManager linearLayoutManager) {

        adapter = reviewAdapter;
        layoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (!adapter.loading && lastVisibleItemPosition == adapter
                .getItemCount() - 1) {
            if (adapter.loadMoreListener != null) {
                if (adapter.loadMoreListener != null) {
                    // 15 reviews per page
                    int current_page = adapter.getItemCount() / 15;

                    // The cast requires the adapter's load listener to be a ReviewsPageLoader.
                    ReviewsFragment.ReviewsPageLoader reviewsPageLoader = (ReviewsFragment.ReviewsPageLoader) adapter.loadMoreListener;
                    reviewsPageLoader.fragment.recyclerView.post(new PageLoaderTask(reviewsPageLoader, current_page));
                }

                adapter.loading = true;
            }
        }
    }
}
