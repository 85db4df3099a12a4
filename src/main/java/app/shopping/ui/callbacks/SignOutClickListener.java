package app.shopping.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.online.shoppingchina.EditProfileActivity;
import com.online.shoppingchina.MainActivity;

/**
 * "Yes" button of the edit-profile logout confirmation: clears the sign-in flag and restarts
 * MainActivity in the signed-out state, as the drawer's logout does, closing this screen.
 */
public class SignOutClickListener implements DialogInterface.OnClickListener {
    public final EditProfileActivity activity;

    public SignOutClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is cleared before MainActivity starts, so MainActivity opens in the signed-out
        // state.
        activity.appSession.setIsLogin(false);
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP closes any screens above an existing MainActivity. finish() then closes this
        // screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
