package app.shopping.ui.callbacks;

import com.online.shoppingchina.EditProfileActivity;

/**
 * Shows a cancelable loading dialog while the profile update is sent and dismisses it when the
 * request ends, as SignUpProgressListener does for sign-up.
 */
public class EditProfileRequestListener extends SignUpProgressListener {

    public EditProfileRequestListener(EditProfileActivity activity) {
        // This reads the activity's progressDialog now, so the dialog must exist before this
        // listener is built.
        super(activity.progressDialog);
    }
}
