/*
 * Loads a search page when run, reaching the fragment through the LoadMoreHandler's owner field.
 */
package app.comment;

public class SearchPageLoadRunnable implements Runnable {
    public final SearchFragment.LoadMoreHandler owner;
    public final int page;

    public SearchPageLoadRunnable(SearchFragment.LoadMoreHandler owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void run() {
        SearchFragment fragment = owner.owner;
        // The query is read at run time rather than at construction, so a query changed in the
        // meantime is the one used.
        fragment.loadPage(page,fragment.query);
    }
}
