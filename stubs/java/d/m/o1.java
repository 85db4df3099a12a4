// Minified name of OneSignal's OSNotificationReceivedResult (stand-in, OneSignal is not rebuilt):
// field a is the payload (OSNotificationPayload, whose minified name the code never shows).
package d.m;

import org.json.JSONException;
import org.json.JSONObject;

public class o1 {

    /** The notification payload. */
    public final Payload a;

    public o1(Payload payload) {
        this.a = payload;
    }

    /**
     * The notification payload, with the minified field names the app reads: d = title,
     * e = body, f = additionalData, g = the big picture URL (as the app uses it).
     */
    public static class Payload {
        public String d;
        public String e;
        public JSONObject f;
        public String g;

        /**
         * Reads a payload from the push bundle as the host delivers it (JSON): "title", "alert"
         * (body), "bicon" (big picture) and "custom" (JSON whose "a" is the additional data).
         */
        public static Payload fromJson(JSONObject json) throws JSONException {
            Payload payload = new Payload();
            payload.d = json.optString("title", null);
            payload.e = json.optString("alert", null);
            payload.g = json.optString("bicon", null);
            Object custom = json.opt("custom");
            JSONObject customJson = custom instanceof JSONObject ? (JSONObject) custom
                    : custom instanceof String ? new JSONObject((String) custom) : null;
            payload.f = customJson != null ? customJson.optJSONObject("a") : null;
            return payload;
        }
    }
}
