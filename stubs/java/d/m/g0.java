// Minified name of OneSignal's NotificationExtenderService (stand-in, OneSignal is not rebuilt):
// a plain Service. For each intent the host sends it (action "com.onesignal.NotificationExtender",
// extra "json_payload" holding the push bundle as JSON) it calls h(result) off the main thread,
// as the real one does. The real SDK shows its own notification when h returns false; the
// stand-in shows nothing then.
package d.m;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class g0 extends Service {

    public static final String ACTION = "com.onesignal.NotificationExtender";
    public static final String EXTRA_JSON_PAYLOAD = "json_payload";

    /**
     * Minified onNotificationProcessing(OSNotificationReceivedResult): returns true when the app
     * displayed the notification itself.
     */
    public abstract boolean h(o1 receivedResult);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "OneSignal-Extender").start();
        return START_NOT_STICKY;
    }

    /** Reads the payload of one host intent and hands it to h. */
    public void handleIntent(Intent intent) {
        String json = intent != null ? intent.getStringExtra(EXTRA_JSON_PAYLOAD) : null;
        if (json == null) {
            return;
        }
        try {
            h(new o1(o1.Payload.fromJson(new JSONObject(json))));
        } catch (JSONException e) {
            Log.e("OneSignal", "Bad notification payload", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
