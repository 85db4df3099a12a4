/*
 * Handles the server reply to a new comment from AddReplyFragment. onSuccess reads the first
 * object of the "SHOPPING_APP" array and records its success flag in AppConfig.success; on zero it
 * only shows the server message. Otherwise it stores the returned comm_id on the fragment and
 * builds a one-item CommentItem list. It hands that list, with mood and position, to the target
 * fragment with result code 200. Then it removes the fragment's notification entries, hides the
 * keyboard and pops the back stack. onNext and onError do nothing.
 */
package app.comment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.CommentItem;
import app.tracking.AppConfig;
import app.tracking.DateHelper;
import http.response.JsonResponseHandler;

public class ReplySubmitHandler extends JsonResponseHandler {
    public final AddReplyFragment fragment;

    public ReplySubmitHandler(AddReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(JSONObject response) {
        // nothing to do
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray array = response.getJSONArray("SHOPPING_APP");
        JSONObject jsonObject = array.getJSONObject(0);
        AppConfig.success = jsonObject.getInt("success");
        String msg = jsonObject.getString("msg");
        Log.d(this.fragment.logTag, "SUCCESSFULLY SUBMITTED" + jsonObject);
        if (AppConfig.success == 0) {
            Toast.makeText(this.fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            // This must be stored before the CommentItem below copies commentId from the fragment.
            this.fragment.commentId = jsonObject.getString("comm_id");
            // The timestamp comes from the fragment's comm_created_at argument, not from the
            // server reply.
            String createdAt = new DateHelper().formatDate(this.fragment.createdAt);
            Intent commentIntent = new Intent(this.fragment.getContext(), AddReplyFragment.class);
            ArrayList<CommentItem> returnValues = new ArrayList<>();
            CommentItem commentItem = new CommentItem();
            commentItem.commentId = this.fragment.commentId;
            commentItem.type = this.fragment.type;
            commentItem.userId = this.fragment.app.getCurrentUserId();
            commentItem.userName = this.fragment.app.getUserName();
            commentItem.sourceId = this.fragment.sourceId;
            commentItem.content = this.fragment.commentInput.getText().toString();
            // A newly posted comment starts with an empty attachment and a reply count of "0".
            commentItem.attachment = "";
            // Same rule as the request: "0" when no mention was prefilled.
            if (this.fragment.referenceUserId == null) {
                commentItem.referenceUserId = "0";
            } else {
                commentItem.referenceUserId = this.fragment.referenceUserId;
            }
            commentItem.userImage = this.fragment.app.getUserImage();
            commentItem.replyCount = "0";
            commentItem.createdAt = createdAt;
            returnValues.add(commentItem);
            commentIntent.putExtra("ArrayItem", returnValues);
            commentIntent.putExtra("comm_mood", this.fragment.mood);
            commentIntent.putExtra("comm_item_position", this.fragment.itemPosition);

            Log.d(this.fragment.logTag, "TARGET FRAGMENT: " + this.fragment.getTargetFragment());
            // set your Intent as the target Intent for your Fragment so you can return the Intent
            this.fragment.getTargetFragment().onActivityResult(
                    this.fragment.getTargetRequestCode(), 200, commentIntent);
            // Runs after the result is delivered and before the pop, the same removal the
            // back-press path performs.
            this.fragment.removeCurrentGroupEntries();

            // hide keyboard first
            // The keyboard is hidden while the input view is still attached, before the fragment
            // is popped.
            InputMethodManager imm = (InputMethodManager) this.fragment.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.fragment.commentInput.getWindowToken(), 0);

            // Pop Fragment
            this.fragment.fragmentManager.popBackStack();

            // The fragment is still attached here because popBackStack only schedules the pop.
            Toast.makeText(this.fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(JSONException error) {
    }
}
