package app.comment;

import com.online.shoppingchina.R;

public class AddCommentProgressListener implements d.q.a.c.e_2 {
  public final AddCommentDialog dialog;

  public AddCommentProgressListener(AddCommentDialog fragment) {
    this.dialog = fragment;
  }

  @Override
  public void onStart() {
    StringBuilder msg = new StringBuilder();
    msg.append(dialog.getString(R.string.loading));
    dialog.progressDialog.setMessage(msg.toString());
    dialog.progressDialog.setIndeterminate(false);
    dialog.progressDialog.setCancelable(true);
    dialog.progressDialog.show();
  }

  @Override
  public void a() {
    dialog.progressDialog.dismiss();
  }

  @Override
  public void b(Exception error) {
    error.printStackTrace();
  }
}
