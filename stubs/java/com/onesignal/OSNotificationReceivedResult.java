// Stand-in for OneSignal's OSNotificationReceivedResult (OneSignal is not rebuilt): the payload of
// one received notification.
package com.onesignal;

public class OSNotificationReceivedResult {

    public final OSNotificationPayload payload;

    public OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
