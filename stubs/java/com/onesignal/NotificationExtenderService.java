// Stand-in for OneSignal's NotificationExtenderService (OneSignal is not rebuilt): a plain Service.
// For each intent the host sends it (action "com.onesignal.NotificationExtender", extra
// "json_payload" holding the push bundle as JSON) it calls onNotificationProcessing(result) off the
// main thread, as the real one does. The real SDK shows its own notification when that returns
// false; the stand-in shows nothing then.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {

    public static final String ACTION = "com.onesignal.NotificationExtender";
    public static final String EXTRA_JSON_PAYLOAD = "json_payload";

    /** Returns true when the app displayed the notification itself. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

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

    /** Reads the payload of one host intent and hands it to onNotificationProcessing. */
    public void handleIntent(Intent intent) {
        String json = intent != null ? intent.getStringExtra(EXTRA_JSON_PAYLOAD) : null;
        if (json == null) {
            return;
        }
        try {
            onNotificationProcessing(new OSNotificationReceivedResult(OSNotificationPayload.fromJson(new JSONObject(json))));
        } catch (JSONException e) {
            Log.e("OneSignal", "Bad notification payload", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
