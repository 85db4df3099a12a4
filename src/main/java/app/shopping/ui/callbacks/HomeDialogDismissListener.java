package app.shopping.ui.callbacks;

import android.content.DialogInterface;

import com.online.shoppingchina.HomeActivity;

/**
 * "No" button of the home screen's logout confirmation: closes the dialog and keeps the user
 * signed in.
 */
public class HomeDialogDismissListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public HomeDialogDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only closes the dialog. The sign-in flag stays as it was.
        dialog.dismiss();
    }
}
