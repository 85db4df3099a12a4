package app.shopping.ui.callbacks;

import android.content.DialogInterface;

import com.online.shoppingchina.EditProfileActivity;

/**
 * "No" button of the edit-profile logout confirmation: closes the dialog and keeps the user
 * signed in.
 */
public class EditProfileDialogDismissListener implements DialogInterface.OnClickListener {
    public final EditProfileActivity activity;

    public EditProfileDialogDismissListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only closes the dialog. The sign-in state is left unchanged.
        dialog.dismiss();
    }
}
