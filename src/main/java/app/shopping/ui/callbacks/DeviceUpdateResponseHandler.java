package app.shopping.ui.callbacks;

import android.util.Log;

import com.online.shoppingchina.SignInActivity;

import org.json.JSONException;
import org.json.JSONObject;

import http.response.JsonResponseHandler;

/**
 * Handles the answer to the device-id update that SignInActivity posts after a sign-in from a
 * new device. The sign-in screen has already moved on, so the result is only logged.
 */
public class DeviceUpdateResponseHandler extends JsonResponseHandler {
    public final SignInActivity activity;

    public DeviceUpdateResponseHandler(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONObject object = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
        // A missing success counts as 0, a failure. Any other value counts as updated.
        if (object.optInt("success", 0) == 0) {
            Log.e(SignInActivity.TAG, "DEVICE NOT UPDATED: " + object.optString("msg"));
        } else {
            Log.d(SignInActivity.TAG, "DEVICE UPDATED SUCCESSFULLY" + object);
        }
    }

    @Override
    public void onNext(JSONObject response) {

    }

    @Override
    public void onError(JSONException error) {
        error.printStackTrace();
    }
}
