/*
 * Drives EditReplyFragment's progress dialog around a request. onStart shows a cancelable loading
 * dialog, onFinish dismisses it, and onError only prints the stack trace.
 */
package app.comment;

import com.online.shoppingchina.R;

import http.request.RequestListener;

public class LoadingDialogListener implements RequestListener {
    public final EditReplyFragment fragment;

    public LoadingDialogListener(EditReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        this.fragment.progressDialog.setMessage(this.fragment.getString(R.string.loading));
        this.fragment.progressDialog.setIndeterminate(false);
        this.fragment.progressDialog.setCancelable(true);
        this.fragment.progressDialog.show();
    }

    @Override
    public void onFinish() {
        this.fragment.progressDialog.dismiss();
    }
}
