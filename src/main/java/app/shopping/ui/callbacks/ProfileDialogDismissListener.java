package app.shopping.ui.callbacks;

import android.content.DialogInterface;

import com.online.shoppingchina.ProfileActivity;

/**
 * "No" button of the profile logout confirmation: closes the dialog and keeps the user
 * signed in.
 */
public class ProfileDialogDismissListener implements DialogInterface.OnClickListener {
    public final ProfileActivity activity;

    public ProfileDialogDismissListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only closes the dialog. The user stays signed in.
        dialog.dismiss();
    }
}
