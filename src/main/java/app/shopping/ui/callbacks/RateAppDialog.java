package app.shopping.ui.callbacks;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calbetor.nativeAd.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.online.shoppingchina.HomeActivity;
import com.online.shoppingchina.R;
import com.online.shoppingchina.UpdateYourApp;

import app.tracking.ExitOnClickListener;

/**
 * The dialog HomeActivity's back opens: rate the app (its store page), exit the app
 * (ExitOnClickListener) or stay. When a native ad is given, it is shown in the dialog.
 */
public class RateAppDialog extends AlertDialog {
    public final HomeActivity activity;
    /**
     * May be null. The dialog then shows no ad.
     */
    public final UnifiedNativeAd nativeAd;

    public RateAppDialog(final HomeActivity activity, UnifiedNativeAd nativeAd) {
        super(activity);
        this.activity = activity;
        this.nativeAd = nativeAd;

        setTitle(activity.getString(R.string.rate_title));
        setMessage(activity.getString(R.string.rate_message));
        // An ad view is added only when an ad is given. Without one, the dialog has just its
        // title, message and three buttons.
        if (nativeAd != null) {
            TemplateView template = new TemplateView(activity);
            template.setNativeAd(nativeAd);
            setView(template);
        }
        setButton(BUTTON_POSITIVE, activity.getString(R.string.rate_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only opens the store page. The button click itself closes the dialog, as
                        // AlertDialog buttons do.
                        UpdateYourApp.openStorePage(activity);
                    }
                });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.rate_exit),
                new ExitOnClickListener(activity));
        // No listener: the button only closes the dialog.
        setButton(BUTTON_NEUTRAL, activity.getString(R.string.rate_cancel),
                (DialogInterface.OnClickListener) null);
    }
}
