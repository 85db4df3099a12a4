/*
 * Decides, when run, whether the reply list loads another page or drops its loading footer.
 */
package app.comment;

import app.comment.ReplyListFragment.ReplyListRefresher;

public class ReplyPageLoadRunnable implements Runnable {

    public final ReplyListRefresher host;
    public final int page;

    public ReplyPageLoadRunnable(ReplyListRefresher host, int page) {
        this.host = host;
        this.page = page;
    }

    @Override
    public void run() {
        // Check Total records and Adapter item count
        if ((host.fragment.totalRecords > host.fragment.replyAdapter.getItemCount())&&(page!=0)) {
            // With totalRecords 40, 30 items and page 2, this loads page 3. A page of 0, or a
            // count at or above the total, removes the footer instead.
            host.fragment.loadReplies(page + 1);
        } else {
            host.fragment.replyAdapter.removeLoadingFooter();
        }
    }
}
