package app.reviews;

import android.content.DialogInterface;

public class DeleteCancelListener implements DialogInterface.OnClickListener {

    public DeleteCancelListener(ReviewAdapter2 reviewAdapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
