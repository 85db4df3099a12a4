/*
 * Dialog button handler whose constructor ignores the adapter and whose click does nothing.
 */
package app.reviews;

import android.content.DialogInterface;

public class StatusCancelListener implements DialogInterface.OnClickListener {

    public StatusCancelListener(MyReviewsAdapter reviewAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
