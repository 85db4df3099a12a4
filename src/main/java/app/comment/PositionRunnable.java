package app.comment;

public class PositionRunnable implements Runnable {
    public final SearchFragment.LoadMoreHandler owner;
    public final int position;

    public PositionRunnable(SearchFragment.LoadMoreHandler owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        SearchFragment fg = owner.owner;
        fg.loadPage(position,fg.query);
    }
}
