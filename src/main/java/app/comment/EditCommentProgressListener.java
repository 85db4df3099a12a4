/*
 * Shows the dialog's progressDialog as a cancelable loading message while a comment request runs,
 * dismisses it when the request finishes, and on error prints the stack trace and shows a "Comment
 * not updated" toast.
 */
package app.comment;

import android.widget.Toast;

import com.online.shoppingchina.R;

import http.request.RequestListener;

public class EditCommentProgressListener implements RequestListener {
  public final EditCommentDialog fragment;

  public EditCommentProgressListener(EditCommentDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onStart() {
    fragment.progressDialog.setMessage(fragment.getString(R.string.loading));
    fragment.progressDialog.setIndeterminate(false);
    fragment.progressDialog.setCancelable(true);
    fragment.progressDialog.show();
  }

  @Override
  public void onFinish() {
    fragment.progressDialog.dismiss();
  }

  @Override
  public void onError(Exception error) {
    error.printStackTrace();
    Toast.makeText(fragment.getActivity(), "Comment not updated", Toast.LENGTH_LONG).show();
  }
}
