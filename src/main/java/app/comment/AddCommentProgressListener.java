/*
 * Shows the dialog's progressDialog with the loading message when the request starts and dismisses
 * it when the request finishes; errors are only printed and the user is not told.
 */
package app.comment;

import com.online.shoppingchina.R;

import http.request.RequestListener;

public class AddCommentProgressListener implements RequestListener {
  public final AddCommentDialog dialog;

  public AddCommentProgressListener(AddCommentDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onStart() {
    dialog.progressDialog.setMessage(dialog.getString(R.string.loading));
    dialog.progressDialog.setIndeterminate(false);
    // Lets the user dismiss the spinner before the request finishes.
    dialog.progressDialog.setCancelable(true);
    dialog.progressDialog.show();
  }

  @Override
  public void onFinish() {
    dialog.progressDialog.dismiss();
  }

  @Override
  public void onError(Exception error) {
    error.printStackTrace();
  }
}
