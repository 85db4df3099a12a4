/*
 * Confirms an add-logs post by reading the logs_id in the first SHOPPING_APP entry and logging
 * only when it is positive. JSON errors propagate from onSuccess, and onNext and onError ignore
 * their input.
 */
package app.tracking;

import android.util.Log;

import http.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogsResponseHandler extends JsonResponseHandler {
    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("SHOPPING_APP");
        JSONObject jDetail = data.getJSONObject(0);
        int logId = jDetail.getInt("logs_id");
        if (logId > 0)
            Log.d(Tracker.TAG, "DEVICES ACTIVITY HAS POSTED SUCCESSFULLY");
    }

    @Override
    public void onNext(JSONObject response) {

    }

    @Override
    public void onError(JSONException error) {

    }
}
