package app.comment;

import android.view.View;

public class StoreFragmentLoadingListener implements d.q.a.c.e_2 {

    public final AddReviewFragment fragment;

    public StoreFragmentLoadingListener(AddReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.mainLayout.setVisibility(View.GONE);
    }
}
