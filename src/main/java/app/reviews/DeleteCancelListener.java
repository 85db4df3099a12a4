/*
 * Dialog button handler that accepts the reviews adapter but takes no action when clicked.
 */
package app.reviews;

import android.content.DialogInterface;

public class DeleteCancelListener implements DialogInterface.OnClickListener {

    public DeleteCancelListener(MyReviewsAdapter reviewAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
