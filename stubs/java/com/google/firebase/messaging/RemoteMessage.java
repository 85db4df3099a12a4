// Stand-in for Firebase Cloud Messaging's RemoteMessage (Firebase is not rebuilt). It is built,
// as the host builds it, from the extras of a "com.google.firebase.MESSAGING_EVENT" intent: the
// plain keys are the data payload, the "gcm.n.*" (or "gcm.notification.*") keys the notification
// payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                hasNotification = true;
            } else if (!key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type")
                    && !key.equals("collapse_key")) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        notification = hasNotification ? new Notification(
                notificationValue(bundle, "title"), notificationValue(bundle, "body")) : null;
    }

    private static String notificationValue(Bundle bundle, String name) {
        String value = bundle.getString("gcm.n." + name);
        return value != null ? value : bundle.getString("gcm.notification." + name);
    }

    /** The data payload (an empty map when there is none). */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    /** The notification payload, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
