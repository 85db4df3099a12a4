package app.shopping.ui.callbacks;

import android.app.ProgressDialog;

import com.online.shoppingchina.R;
import com.online.shoppingchina.SignUpActivity;

import http.request.RequestListener;

/**
 * Shows a cancelable loading dialog while the sign-up request runs and dismisses it when the
 * request ends. EditProfileRequestListener does the same with the edit-profile screen's dialog.
 */
public class SignUpProgressListener implements RequestListener {
    public final ProgressDialog progressDialog;

    public SignUpProgressListener(SignUpActivity activity) {
        this(activity.progressDialog);
    }

    /**
     * Takes the dialog itself, so a subclass can drive another screen's dialog the same way.
     */
    protected SignUpProgressListener(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart() {
        progressDialog.setMessage(progressDialog.getContext().getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // The user can hide the dialog with back before the request ends. The later dismiss() on a
        // closed dialog then does nothing.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void onFinish() {
        progressDialog.dismiss();
    }

    @Override
    public void onError(Exception e) {
        // Errors are only printed. The user sees no message from here.
        e.printStackTrace();
    }
}
