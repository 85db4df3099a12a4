/*
 * Dialog button listener that sends the task to the background and finishes the Activity. The
 * context given to it must be an Activity, otherwise the casts throw ClassCastException.
 */
package app.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class ExitOnClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public ExitOnClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((Activity) context).moveTaskToBack(true);
        ((Activity) context).finish();
    }
}
