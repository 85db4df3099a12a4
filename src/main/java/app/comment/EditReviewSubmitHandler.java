/*
 * Handles the reply to a review submit. It reads success and msg from the first "SHOPPING_APP"
 * entry and stores success in the shared static AppConfig.success.
 */
package app.comment;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracking.AppConfig;

import http.response.JsonResponseHandler;

public class EditReviewSubmitHandler extends JsonResponseHandler {

    public final EditReviewFragment fragment;

    public EditReviewSubmitHandler(EditReviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONObject object = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
        AppConfig.success = object.getInt("success");
        String msg = object.getString("msg");
        // A success of 0 keeps the user on the form and shows the message. Any other value pops
        // the back stack first and then shows the message.
        if (AppConfig.success == 0) {
            Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            fragment.fragmentManager.popBackStack();

            Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onNext(JSONObject response) {

    }

    @Override
    public void onError(JSONException error) {

    }
}
