package app.comment;

/**
 * Posted by CommentAdapter's scroll listener with page set to the row count divided by 15. It asks
 * the host for page + 1, or ends paging once all rows are present.
 */
public class CommentPageLoadRunnable implements Runnable {

    public final ReviewViewFragment.LoadMoreHolder holder;
    public final int page;

    public CommentPageLoadRunnable(ReviewViewFragment.LoadMoreHolder holder, int page) {
        this.holder = holder;
        this.page = page;
    }

    @Override
    public void run() {
        // The next page is requested only while the server total exceeds the adapter count and
        // page is nonzero; otherwise the adapter's loading row is removed.
        if (holder.owner.totalRecords > holder.owner.commentAdapter.getItemCount() && page != 0) {
            holder.owner.loadComments(page + 1);
        } else {
            holder.owner.commentAdapter.removeLoadingItem();
        }
    }
}
