/*
 * Confirms a device-update post. It logs the raw SHOPPING_APP array and reports success when the
 * first entry's devi_id is positive. JSON errors propagate from onSuccess, and onNext and onError
 * do nothing.
 */
package app.tracking;

import android.util.Log;

import http.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResponseHandler extends JsonResponseHandler {
    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("SHOPPING_APP");
        JSONObject jDetail = data.getJSONObject(0);
        Log.e(Tracker.TAG, "DATA: " + data);
        int deviceId = jDetail.getInt("devi_id");
        if (deviceId > 0)
            Log.d(Tracker.TAG, "UPDATE SUCCESSFULLY");
    }

    @Override
    public void onNext(JSONObject response) {

    }

    @Override
    public void onError(JSONException error) {

    }
}
