package app.shopping.ui.callbacks;

import com.online.shoppingchina.EditProfileActivity;
import com.online.shoppingchina.R;

import http.request.UploadListener;

/**
 * Upload progress of the profile update (the request's uploadListener): while a new
 * profile image is being sent, the loading dialog shows how much of it has gone.
 */
public class EditProfileUploadListener implements UploadListener {
    public final EditProfileActivity activity;

    public EditProfileUploadListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long bytesWritten, long totalBytes) {
        // totalBytes > 0 guards the division. Progress is shown only for an image upload and only
        // while the dialog is visible.
        if (activity.imageChanged && totalBytes > 0 && activity.progressDialog.isShowing()) {
            // The multiplication comes first so integer division doesn't give 0. For example, 512
            // of 2048 bytes gives 25.
            long percent = bytesWritten * 100 / totalBytes;
            String loading = activity.getString(R.string.loading);
            activity.progressDialog.setMessage(loading + " " + percent + "%");
        }
    }
}
