package app.shopping.ui.callbacks;

import android.util.Log;

import com.online.shoppingchina.SplashActivity;

import app.tracking.AppConfig;

import http.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the splash's device-info answer: stores the backend's id for this device in
 * AppConfig.deviceId, then asks for the app detail (SplashActivity.fetchAppDetail), whose handler routes to
 * the next screen.
 */
public class SplashDeviceResponseHandler extends JsonResponseHandler {
    public final SplashActivity activity;

    public SplashDeviceResponseHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("SHOPPING_APP");
        // An empty array leaves AppConfig.deviceId as it was, and the splash still moves on below.
        if (data.length() > 0) {
            JSONObject device = data.getJSONObject(0);
            AppConfig.deviceId = device.getString("devi_id");
            Log.d(activity.tag, "DEVICE ID: " + AppConfig.deviceId);
        }
        // All three callbacks end by asking for the app detail, so the splash moves on whatever
        // this answer held.
        SplashActivity.fetchAppDetail(activity);
    }

    @Override
    public void onNext(JSONObject response) {
        // An error answer leaves the device id as it was; the app detail is still asked for, so
        // the splash moves on.
        SplashActivity.fetchAppDetail(activity);
    }

    @Override
    public void onError(JSONException error) {
        error.printStackTrace();
        SplashActivity.fetchAppDetail(activity);
    }
}
