package app.shopping.ui.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.online.shoppingchina.EditProfileActivity;
import com.online.shoppingchina.MyApplication;

import app.tracking.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import http.response.JsonResponseHandler;

/**
 * Handles the profile update answer: shows the server's message; after a successful update the
 * session keeps the new name, e-mail and (when the answer gives one) image, so the drawer header
 * shows them.
 */
public class ProfileUpdateCallback extends JsonResponseHandler {
    public final EditProfileActivity activity;

    public ProfileUpdateCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONObject object = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
        // The result is kept in the shared AppConfig.success, where it stays until the next answer
        // overwrites it.
        AppConfig.success = object.getInt("success");
        String msg = object.getString("msg");
        Log.d(EditProfileActivity.TAG, "PROFILE UPDATE ANSWER: " + object);
        if (AppConfig.success != 0) {
            MyApplication app = activity.appSession;
            // A missing or empty user_image keeps the session's current image.
            String image = object.optString("user_image", "");
            // The name and e-mail come from the activity's fields, not from the answer, so those
            // fields must hold the values that were sent.
            app.saveLogin(app.getCurrentUserId(), activity.name, activity.email,
                    image.isEmpty() ? app.getUserImage() : image);
            // This is reset so the next update doesn't show upload progress unless a new image is
            // picked.
            activity.imageChanged = false;
        }
        // The server's message is shown for both success and failure.
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(JSONObject response) {

    }

    @Override
    public void onError(JSONException error) {
        error.printStackTrace();
    }
}
