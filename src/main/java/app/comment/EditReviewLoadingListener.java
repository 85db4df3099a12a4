/*
 * Switches the edit-review screen around a request: onStart shows the progress bar and hides the
 * main layout, and onFinish swaps them back.
 */
package app.comment;

import android.view.View;

import http.request.RequestListener;

public class EditReviewLoadingListener implements RequestListener {

    public final EditReviewFragment fragment;

    public EditReviewLoadingListener(EditReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        // Only prints the trace and changes no view.
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.mainLayout.setVisibility(View.GONE);
    }
}
