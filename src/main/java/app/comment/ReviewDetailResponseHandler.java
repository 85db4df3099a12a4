package app.comment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.AppConfig;

import http.response.JsonResponseHandler;

/**
 * Handles the server response after a comment was submitted from {@link EditCommentDialog}.
 */
public class ReviewDetailResponseHandler extends JsonResponseHandler {
  public final EditCommentDialog detailFragment;


  public ReviewDetailResponseHandler(EditCommentDialog fragment) {
    this.detailFragment = fragment;
  }

  @Override
  public void onSuccess(JSONObject response) throws JSONException {
    JSONObject arrayJsonObject = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
    AppConfig.success = arrayJsonObject.getInt("success");
    String msg = arrayJsonObject.getString("msg");
    Log.d(detailFragment.tag, "SUCCESSFULLY SUBMITTED" + arrayJsonObject);
    if (AppConfig.success == 0) {
      Toast.makeText(detailFragment.getActivity(), msg, Toast.LENGTH_LONG).show();
    } else {

      arrayJsonObject.getString("comm_id");

      Intent intent = new Intent(detailFragment.getContext(), EditCommentDialog.class);
      intent.putExtra("comm_source_id", detailFragment.sourceId);
      intent.putExtra("comm_id", detailFragment.commentId);
      intent.putExtra("comm_content", detailFragment.commentInput.getText().toString());
      intent.putExtra("comm_item_position", detailFragment.itemPosition);
      intent.putExtra("comm_mood", detailFragment.commentMood);
      Log.d(detailFragment.tag, "TARGET FRAGMENT: " + detailFragment.getTargetFragment());
      detailFragment.getTargetFragment().onActivityResult(detailFragment.getTargetRequestCode(), 200, intent);

      EditText inputField = detailFragment.commentInput;
      InputMethodManager inputManager = (InputMethodManager) detailFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

      detailFragment.dismissSafely(detailFragment);
      Toast.makeText(detailFragment.getActivity(), msg, Toast.LENGTH_LONG).show();
    }


  }


  @Override
  public void onError(JSONException error) {
  }

  @Override
  public void onNext(JSONObject response) {
  }
}
