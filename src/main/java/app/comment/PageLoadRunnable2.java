package app.comment;

import app.comment.ReplyListFragment.ReplyListRefresher;

public class PageLoadRunnable2 implements Runnable {

    public final ReplyListRefresher host;
    public final int page;

    public PageLoadRunnable2(ReplyListRefresher host, int page) {
        this.host = host;
        this.page = page;
    }

    @Override
    public void run() {
        // Check Total records and Adapter item count
        if ((host.fragment.totalRecords > host.fragment.replyAdapter.getItemCount())&&(page!=0)) {
            int startingPage = page + 1;
            host.fragment.loadReplies(startingPage);
        } else {
            host.fragment.replyAdapter.removeLoadingFooter();
        }
    }
}
