package app.shopping.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.online.shoppingchina.MainActivity;
import com.online.shoppingchina.ProfileActivity;

/**
 * "Yes" button of the profile logout confirmation: clears the sign-in flag and restarts
 * MainActivity in the signed-out state, as the drawer's logout does, closing this screen.
 */
public class ProfileLogoutListener implements DialogInterface.OnClickListener {
    public final ProfileActivity activity;

    public ProfileLogoutListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is cleared before the restart, so MainActivity starts in the signed-out state.
        activity.app.setIsLogin(false);
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP removes the screens stacked above an existing MainActivity, and finish()
        // closes this profile screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
