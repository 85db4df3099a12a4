package app.comment;

public class PositionRunnable implements Runnable {
    public final SearchFragment.Holder owner;
    public final int position;

    public PositionRunnable(SearchFragment.Holder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        SearchFragment fg = owner.outer;
        fg.loadPage(position,fg.query);
    }
}
