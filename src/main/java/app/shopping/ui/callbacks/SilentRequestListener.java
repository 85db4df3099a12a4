package app.shopping.ui.callbacks;

import android.util.Log;

import com.online.shoppingchina.EditProfileActivity;

import http.request.RequestListener;

/**
 * Listener of EditProfileActivity's country-list request, which loads in the background while the
 * form is already shown: no dialog, a failure is only logged.
 */
public class SilentRequestListener implements RequestListener {
    public final EditProfileActivity activity;

    public SilentRequestListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing to show, because the form is already usable while the list loads.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(Exception e) {
        // Only logged. The screen carries on without the country list.
        Log.e(EditProfileActivity.TAG, "Country list not loaded: " + e);
    }
}
