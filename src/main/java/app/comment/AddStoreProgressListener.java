package app.comment;

import com.online.shoppingchina.R;

public class AddStoreProgressListener implements d.q.a.c.e_2 {

    public final AddReviewFragment fragment;

    public AddStoreProgressListener(AddReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.progressDialog.dismiss();
    }

    @Override
    public void b(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        fragment.progressDialog.setMessage(fragment.getString(R.string.loading));
        fragment.progressDialog.setIndeterminate(false);
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();
    }
}
