package app.shopping.ui.callbacks;

import android.util.Log;

import com.online.shoppingchina.EditProfileActivity;

/**
 * Listener of EditProfileActivity's country-list request, which loads in the background while the
 * form is already shown: no dialog, a failure is only logged.
 */
public class SilentRequestListener implements d.q.a.c.e_2 {
    public final EditProfileActivity activity;

    public SilentRequestListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void a() {

    }

    @Override
    public void b(Exception e) {
        Log.e(EditProfileActivity.TAG, "Country list not loaded: " + e);
    }
}
