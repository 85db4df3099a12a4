/*
 * Handles the server reply to a comment edit made in EditReplyFragment. onSuccess reads the first
 * object of the "SHOPPING_APP" array, stores its success flag in AppConfig.success, and on zero
 * only shows the server message. Otherwise it packs the edited values into an Intent, delivers it
 * to the target fragment with result code 200 and pops the back stack. onNext and onError both
 * show a "Comment not updated" toast.
 */
package app.comment;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.AppConfig;
import http.response.JsonResponseHandler;

public class CommentSubmitHandler extends JsonResponseHandler {
    public final EditReplyFragment fragment;

    public CommentSubmitHandler(EditReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(JSONObject response) {
        Toast.makeText(this.fragment.getActivity(), "Comment not updated", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // Throws JSONException if the key or its first element is missing, so the result is never
        // delivered in that case.
        JSONObject jsonObject = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
        AppConfig.success = jsonObject.getInt("success");
        String msg = jsonObject.getString("msg");
        Log.d(this.fragment.logTag, "SUCCESSFULLY SUBMITTED" + jsonObject);
        // Zero leaves the edit screen open so the user can try again after reading the message.
        if (AppConfig.success == 0) {
            Toast.makeText(this.fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            // The Intent is only a carrier of extras for onActivityResult; this code never starts
            // it.
            Intent commentIntent = new Intent(this.fragment.getContext(), EditReplyFragment.class);
            // The edited values travel back as extras.
            commentIntent.putExtra("comm_source_id", this.fragment.sourceId);
            commentIntent.putExtra("comm_id", this.fragment.commentId);
            commentIntent.putExtra("comm_content", this.fragment.contentInput.getText().toString());
            commentIntent.putExtra("comm_item_position", this.fragment.itemPosition);
            commentIntent.putExtra("comm_parent_item_position", this.fragment.parentItemPosition);
            commentIntent.putExtra("comm_mood", this.fragment.mood);
            Log.d(this.fragment.logTag, "TARGET FRAGMENT: " + this.fragment.getTargetFragment());
            // Hand the result to the fragment that opened this one.
            this.fragment.getTargetFragment().onActivityResult(
                    this.fragment.getTargetRequestCode(), 200, commentIntent);
            // Pop Fragment
            this.fragment.fragmentManager.popBackStack();

            // popBackStack is asynchronous, so getActivity still returns the host activity for
            // this toast.
            Toast.makeText(this.fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(JSONException error) {
        Toast.makeText(this.fragment.getActivity(), "Comment not updated", Toast.LENGTH_LONG).show();
    }
}
