package app.shopping.ui.callbacks;

import android.content.DialogInterface;
import android.text.Html;

import com.online.shoppingchina.HomeActivity;
import com.online.shoppingchina.R;

/**
 * "Yes" button of the home screen's logout confirmation: clears the sign-in flag and turns the
 * underlined link back into "sign in", the way HomeActivity.onCreate writes it for a signed-out
 * user.
 */
public class HomeLogoutListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public HomeLogoutListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The sign-in flag is cleared first. The link text is then set to match it.
        activity.app.setIsLogin(false);
        String signIn = activity.getResources().getString(R.string.homeSignin);
        // This is the same underlined markup onCreate uses for a signed-out user.
        activity.signInText.setText(Html.fromHtml("<u>" + signIn + "</u>"));
        dialog.dismiss();
    }
}
