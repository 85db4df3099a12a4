/*
 * Reads the first object of the SHOPPING_APP array and stores its success flag in the static
 * AppConfig.success. On 0 it only toasts the server message; otherwise it hands the dialog's ids,
 * typed text, row position and mood to the target fragment's onActivityResult with result code
 * 200, hides the keyboard, dismisses the dialog and toasts the message.
 */
package app.comment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.AppConfig;

import http.response.JsonResponseHandler;

/**
 * Handles the server response after a comment was submitted from {@link EditCommentDialog}.
 */
public class EditCommentResponseHandler extends JsonResponseHandler {
  public final EditCommentDialog dialog;


  public EditCommentResponseHandler(EditCommentDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onSuccess(JSONObject response) throws JSONException {
    JSONObject result = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
    AppConfig.success = result.getInt("success");
    String msg = result.getString("msg");
    Log.d(dialog.tag, "SUCCESSFULLY SUBMITTED" + result);
    if (AppConfig.success == 0) {
      Toast.makeText(dialog.getActivity(), msg, Toast.LENGTH_LONG).show();
    } else {

      // comm_id is read only so that a response without it throws JSONException before anything
      // reaches the host; the value itself is discarded.
      result.getString("comm_id");

      // The Intent is never started; it only carries the extras to the target fragment, such as
      // ReviewViewFragment with request code 74000 when opened from CommentAdapter.
      Intent intent = new Intent(dialog.getContext(), EditCommentDialog.class);
      intent.putExtra("comm_source_id", dialog.sourceId);
      intent.putExtra("comm_id", dialog.commentId);
      intent.putExtra("comm_content", dialog.commentInput.getText().toString());
      intent.putExtra("comm_item_position", dialog.itemPosition);
      intent.putExtra("comm_mood", dialog.commentMood);
      Log.d(dialog.tag, "TARGET FRAGMENT: " + dialog.getTargetFragment());
      dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), 200, intent);

      InputMethodManager inputManager = (InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(dialog.commentInput.getWindowToken(), 0);

      dialog.dismissSafely(dialog);
      Toast.makeText(dialog.getActivity(), msg, Toast.LENGTH_LONG).show();
    }


  }


  @Override
  public void onError(JSONException error) {
  }

  @Override
  public void onNext(JSONObject response) {
  }
}
