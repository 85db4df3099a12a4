package app.shopping.ui.callbacks;

import com.online.shoppingchina.R;
import com.online.shoppingchina.SignUpActivity;

/**
 * Shows a cancelable loading dialog while the sign-up request runs and dismisses it when the
 * request ends.
 */
public class SignUpProgressListener implements d.q.a.c.e_2 {
    public final SignUpActivity activity;

    public SignUpProgressListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressDialog.setMessage(activity.getString(R.string.loading));
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
    }

    @Override
    public void a() {
        activity.progressDialog.dismiss();
    }

    @Override
    public void b(Exception e) {
        e.printStackTrace();
    }
}
