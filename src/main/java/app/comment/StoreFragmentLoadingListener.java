package app.comment;

import android.view.View;

import http.request.RequestListener;

public class StoreFragmentLoadingListener implements RequestListener {

    public final AddReviewFragment fragment;

    public StoreFragmentLoadingListener(AddReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.mainLayout.setVisibility(View.GONE);
    }
}
