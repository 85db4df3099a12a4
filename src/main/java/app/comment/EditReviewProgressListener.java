/*
 * Drives the fragment's progress dialog around a request: onStart sets the loading message and
 * shows the dialog, onFinish dismisses it, and onError only prints the trace.
 */
package app.comment;

import com.online.shoppingchina.R;

import http.request.RequestListener;

public class EditReviewProgressListener implements RequestListener {

    public final EditReviewFragment fragment;

    public EditReviewProgressListener(EditReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.progressDialog.dismiss();
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        fragment.progressDialog.setMessage(fragment.getString(R.string.loading));
        fragment.progressDialog.setIndeterminate(false);
        // Cancelable, so the user can close the dialog with back before onFinish runs.
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();
    }
}
