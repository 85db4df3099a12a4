/*
 * Processes the backend's JSON reply to a new comment. A zero success flag shows the server
 * message and leaves the dialog open. Otherwise it builds a CommentItem from the dialog's fields
 * and the typed text, and passes it to the dialog's target fragment through onActivityResult. It
 * then drops notification users tagged with the dialog's class, hides the keyboard and dismisses
 * the dialog.
 */
package app.comment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.CommentItem;
import app.model.NotificationUser;
import app.tracking.AppConfig;
import app.tracking.DateHelper;

import http.response.JsonResponseHandler;

/**
 * Handles the server response after a comment was submitted from {@link AddCommentDialog}.
 */
public class AddCommentResponseHandler extends JsonResponseHandler {
  public final AddCommentDialog dialog;

  public AddCommentResponseHandler(AddCommentDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onSuccess(JSONObject response) throws JSONException {
    // Expects a SHOPPING_APP array whose first object holds success and msg, plus comm_id on
    // success; a missing key throws JSONException out of this method.
    JSONObject arrayJsonObject = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
    // Stored in the shared AppConfig, so other code can see the outcome of the last call.
    AppConfig.success = arrayJsonObject.getInt("success");
    String msg = arrayJsonObject.getString("msg");
    Log.d(dialog.logTag, "SUCCESSFULLY SUBMITTED" + arrayJsonObject);
    if (AppConfig.success == 0) {
      Toast.makeText(dialog.getActivity(), msg, Toast.LENGTH_LONG).show();
    } else {

      dialog.commentId = arrayJsonObject.getString("comm_id");
      String date = new DateHelper().formatDate(dialog.createdAt);

      // The intent only carries extras back to the target fragment and is never started.
      Intent intent = new Intent(dialog.getContext(), AddCommentDialog.class);

      ArrayList<CommentItem> arrayOfComments = new ArrayList<>();
      CommentItem comment = new CommentItem();
      comment.commentId = dialog.commentId;
      comment.type = dialog.commentType;
      comment.userId = dialog.app.getCurrentUserId();
      comment.userImage = dialog.app.getUserImage();
      comment.sourceId = dialog.sourceId;
      comment.content = dialog.contentInput.getText().toString();
      comment.parentId = "";
      comment.replyCount = "0";
      comment.userName = dialog.app.getUserName();
      comment.referenceUserId = "0";
      // The date comes from the dialog's comm_created_at argument, formatted by DateHelper, not
      // from the server reply.
      comment.createdAt = date;

      arrayOfComments.add(comment);
      intent.putExtra("ArrayItem", arrayOfComments);
      intent.putExtra("comm_mood", dialog.commentMood);
      intent.putExtra("comm_item_position", dialog.itemPosition);
      Log.d(dialog.logTag, "TARGET FRAGMENT: " + dialog.getTargetFragment());
      // Reports result code 200 with the dialog's target request code, so a target fragment must
      // have been set on the dialog.
      dialog.getTargetFragment().onActivityResult(dialog.getTargetRequestCode(), 200, intent);
      for (Iterator<NotificationUser> iterator = dialog.notifyUsers.iterator(); iterator.hasNext(); ) {
        final NotificationUser user = iterator.next();
        // Drops entries whose groupTag contains this dialog's class name; removal goes through the
        // iterator because removing from the list inside a for-each loop throws
        // ConcurrentModificationException.
        if (user.groupTag.contains(dialog.getClass().getName())) {
          // Remove the current element from the iterator and the list.
          iterator.remove();
        }
      }
      System.out.println("after remove: " + dialog.notifyUsers.size());

      InputMethodManager inputManager = (InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides the keyboard while the input's window token is still valid, before the dialog is
      // dismissed.
      inputManager.hideSoftInputFromWindow(dialog.contentInput.getWindowToken(), 0);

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
