/*
 * Turns Firebase Cloud Messaging pushes into one tap-to-open notification and saves each new
 * registration token to the default shared preferences. onMessageReceived reads a title and body
 * from either payload and passes them to showNotification. showNotification builds a one-shot
 * PendingIntent that opens SplashActivity and posts under the fixed id 999, so each new message
 * replaces the last one shown. onNewToken hands the token to saveToken, which is the only writer
 * of the prefs field.
 */
package com.calbetor.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.online.shoppingchina.R;
import com.online.shoppingchina.SplashActivity;

public class MyMessagingServices extends FirebaseMessagingService {
    public SharedPreferences prefs;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            // The data map is read by the keys "title" and "body"; a missing key yields null, and
            // the notification is still posted with that empty text.
            showNotification(message.getData().get("title"), message.getData().get("body"));
        }
        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            // A message that carries both payloads reaches this line as well; both calls use id
            // 999, so the notification-payload version replaces the data one.
            showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseIIDService", "Refreshed token: " + token);
        // The token is stored every time it changes, so the preference always holds the latest
        // value.
        saveToken(token);
    }

    public void showNotification(String title, String message) {

      /*
      Open SplashActivity when user taps on notification
       */
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP brings back an existing SplashActivity instead of stacking a new copy;
        // NEW_TASK lets the activity start from this service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The millisecond clock cut to an int gives each call its own request code, so an earlier
        // pending intent is not reused; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);

        /*
         * Check if the device is Android 8 or higher
         * If yes, create a notification channel
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(
                    "MyNotifications", "MyNotifications", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            // Creating a channel that already exists leaves it in place, so calling this for every
            // message is harmless.
            mNotificationManager.createNotificationChannel(mChannel);
            Notification.Builder notification = new Notification.Builder(getApplicationContext(), mChannel.getId());
            notification.setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setContentText(message);

            // On Android 8 and later this posts first, but the compat notification below uses the
            // same id 999 and replaces it at once.
            mNotificationManager.notify(999, notification.build());
        }

      /*
        Build the compat notification with a big text style for the expanded view.
        Tapping it opens SplashActivity through the PendingIntent.
       */
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "MyNotifications");
        notification.setContentTitle(title);
        notification.setContentText(message);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        notification.setStyle(bigTextStyle);
        notification.setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // On older versions the "MyNotifications" channel id is ignored; on newer ones it must
        // match the channel created above.
        notificationManager.notify(999, notification.build());
    }

    /*
     * save token
     * */
    public final void saveToken(String token) {
        // prefs is reassigned on every save; apply() writes to disk in the background and does not
        // report failure.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fcm_token", token);
        editor.apply();
    }
}
