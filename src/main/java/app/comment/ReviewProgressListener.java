/*
 * Drives WriteReviewDialog's progress dialog for the review request: a cancellable loading message
 * on start, dismissal on finish, and a printed stack trace on error. The dialog's progressDialog
 * must already exist, and onCreateView creates it.
 */
package app.comment;

import com.online.shoppingchina.R;

import http.request.RequestListener;

public class ReviewProgressListener implements RequestListener {

    public final WriteReviewDialog dialog;

    public ReviewProgressListener(WriteReviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.progressDialog.dismiss();
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        dialog.progressDialog.setMessage(dialog.getString(R.string.loading));
        dialog.progressDialog.setIndeterminate(false);
        dialog.progressDialog.setCancelable(true);
        dialog.progressDialog.show();
    }
}
