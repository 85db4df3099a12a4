/*
 * Shows AddStoreFragment's shared progress dialog with the loading text when the add-store request
 * starts and dismisses it when the request finishes, while errors are only printed. It relies on
 * the fragment having created progressDialog in onCreateView.
 */
package app.comment;

import com.online.shoppingchina.R;

import http.request.RequestListener;

public class AddStoreProgressListener implements RequestListener {
    public final AddStoreFragment fragment;
    public AddStoreProgressListener(AddStoreFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onStart()
    {
        fragment.progressDialog.setMessage(fragment.getString(R.string.loading));
        fragment.progressDialog.setIndeterminate(false);
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();
    }

    @Override
    public void onFinish()
    {
        fragment.progressDialog.dismiss();
    }

    @Override
    public void onError(Exception e)
    {
        e.printStackTrace();
    }
}
