// Stand-in for OneSignal's OSNotificationPayload (OneSignal is not rebuilt): the fields the app
// reads.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {

    public String title;
    public String body;
    public JSONObject additionalData;
    public String bigPicture;

    /**
     * Reads a payload from the push bundle as the host delivers it (JSON): "title", "alert"
     * (body), "bicon" (big picture) and "custom" (JSON whose "a" is the additional data).
     */
    public static OSNotificationPayload fromJson(JSONObject json) throws JSONException {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = json.optString("title", null);
        payload.body = json.optString("alert", null);
        payload.bigPicture = json.optString("bicon", null);
        Object custom = json.opt("custom");
        JSONObject customJson = custom instanceof JSONObject ? (JSONObject) custom
                : custom instanceof String ? new JSONObject((String) custom) : null;
        payload.additionalData = customJson != null ? customJson.optJSONObject("a") : null;
        return payload;
    }
}
