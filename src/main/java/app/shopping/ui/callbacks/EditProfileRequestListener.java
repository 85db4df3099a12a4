package app.shopping.ui.callbacks;

import com.online.shoppingchina.EditProfileActivity;
import com.online.shoppingchina.R;

/**
 * Shows a cancelable loading dialog while the profile update is sent and dismisses it when the
 * request ends.
 */
public class EditProfileRequestListener implements d.q.a.c.e_2 {
    public final EditProfileActivity activity;

    public EditProfileRequestListener(EditProfileActivity activity) {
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
