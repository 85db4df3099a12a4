/*
 * Decides, after a scroll to the bottom, whether to fetch the next reviews page or stop loading.
 */
package app.comment;

// loads the next page while reviews are left, else ends loading
public class  PageLoaderTask implements Runnable {
    public final int page;
    public final ReviewsFragment.ReviewsPageLoader owner;
    public PageLoaderTask(ReviewsFragment.ReviewsPageLoader owner, int page) {
        this.owner = owner;
        this.page = page;
    }
    @Override
    public void run() {
        ReviewsFragment reviewsFragment   = owner.fragment;
        // With 40 records, 15 rows and page 1, page 2 is requested; page 0 always stops.
        if (reviewsFragment.totalRecords > reviewsFragment.adapter.getItemCount() && page != 0 )  {
            reviewsFragment.loadReviewPage( page + 1);

        }else
            reviewsFragment.adapter.setLoaded();


    }
}
