/*
 * Refreshes the static AppConfig settings from the first record of a later app-detail answer by
 * reusing DetailResponseHandler.applySettings, without storing the record or changing screens.
 */
package app.shopping.ui.callbacks;

import android.util.Log;

import com.online.shoppingchina.MainActivity;

import http.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles MainActivity.fetchAppDetail's app-detail answer: refreshes the AppConfig settings the
 * same way the splash does (DetailResponseHandler.applySettings); no screen changes.
 */
public class MainSettingsResponseHandler extends JsonResponseHandler {
    public final MainActivity activity;

    public MainSettingsResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("SHOPPING_APP");
        // An empty array leaves every setting as it was; error answers are ignored and parse
        // errors only printed.
        if (data.length() > 0) {
            DetailResponseHandler.applySettings(data.getJSONObject(0));
            Log.d(activity.tag, "SETTINGS UPDATED");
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
