package app.comment;

import com.online.shoppingchina.R;

public class ReviewProgressListener implements d.q.a.c.e_2 {

    public final WriteReviewDialog dialog;

    public ReviewProgressListener(WriteReviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a() {
        dialog.progressDialog.dismiss();
    }

    @Override
    public void b(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        dialog.progressDialog.setMessage(dialog.getString(R.string.loading));
        dialog.progressDialog.setIndeterminate(false);
        dialog.progressDialog.setCancelable(true);
        dialog.progressDialog.show();
    }
}
