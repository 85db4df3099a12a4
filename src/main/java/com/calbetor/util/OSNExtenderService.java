/*
 * Takes over display of each OneSignal notification and builds a custom notification in its place.
 * onNotificationProcessing reads the payload's title, body, picture URL and extra data, and pulls
 * a review id and a list of NotificationUser entries out of that data. When a review id is
 * present, the list and the id go as extras on the intent that opens SplashActivity. The service
 * may also download the big picture before posting under id 999, the same id MyMessagingServices
 * uses, so either one replaces the other's. The public fields hold the state of the latest
 * notification and are overwritten on each call.
 */
package com.calbetor.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.online.shoppingchina.R;
import com.online.shoppingchina.SplashActivity;

import app.model.NotificationUser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Returning true from onNotificationProcessing tells OneSignal not to show its own notification
 * for the payload.
 */
public class OSNExtenderService extends NotificationExtenderService {
    public NotificationManager notificationManager;
    public NotificationManagerCompat notificationManagerCompat;
    public JSONObject additionalData = new JSONObject();
    public String title;
    public String message;
    public String bigPictureUrl;
    public long reviId;
    public JSONArray extrasArray;
    public ArrayList<NotificationUser> users = new ArrayList<>();
    public String channelId = "my_channel";

    @Override
    public boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // The service handles many notifications: start each without the last one's review and users.
        reviId = 0;
        users = new ArrayList<>();

        title = receivedResult.payload.title;
        message = receivedResult.payload.body;
        bigPictureUrl = receivedResult.payload.bigPicture;
        additionalData = receivedResult.payload.additionalData;
        if (additionalData != null) {
            try {
                reviId = additionalData.has("extra_revi_id") ? additionalData.getLong("extra_revi_id") : 0;

                // "extra_notification" holds a JSON string. It is used only when it parses to an
                // array; any other JSON value gives an empty list, and text that cannot be parsed
                // throws and is caught below.
                extrasArray = additionalData.has("extra_notification") ? (new JSONTokener(additionalData.getString("extra_notification")).nextValue() instanceof JSONArray ? new JSONArray(additionalData.getString("extra_notification")) : new JSONArray()) : new JSONArray();
               /*
               * convert extrasArray into NotificationUser
               * */

                for (int i = 0; i < extrasArray.length(); i++) {
                    JSONObject extraObj = extrasArray.getJSONObject(i);
                    // Each entry needs all four keys; a missing key throws, the loop stops, and
                    // users keeps the entries already read.
                    NotificationUser user = new NotificationUser(extraObj.getString("user_id"), extraObj.getString("user_name"), extraObj.getString("user_onesignal_id"), extraObj.getString("user_group_tag"));
                    users.add(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent;
        // users was reset above and is never null here, so only reviId decides the branch. For
        // example, extra_revi_id 42 takes this branch, while a missing or 0 id takes the plain
        // intent.
        if (reviId > 0 && users != null) {
            intent = new Intent(OSNExtenderService.this, SplashActivity.class);
            Log.d("", " OSN EXTENDER Revi ID: " + reviId + " Extras: " + users);
            intent.putExtra("extra_revi_id", reviId);
            // The list is sent through the Serializable overload, since putExtra has no
            // ArrayList-specific form.
            intent.putExtra("notification_extras", users);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else {
            intent = new Intent(OSNExtenderService.this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // The request code comes from the clock, so each notification gets its own pending intent
        // and its own extras, and FLAG_ONE_SHOT allows it to be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(OSNExtenderService.this, (int) System.currentTimeMillis() /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            // The channel is created on every call; an existing "my_channel" is kept as it is.
            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder starts with no channel; setChannelId below fills in "my_channel", which
        // newer Android versions require.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, (String) null);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setChannelId(channelId);
        notificationBuilder.setLights(Color.RED, 800, 800);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // notification accent color
            notificationBuilder.setColor(4149685);
        }

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setTicker(message);

        // The picture is downloaded on the calling thread, so the notification is posted only
        // after the download ends or fails.
        if (bigPictureUrl != null) {
            NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
            Bitmap bigPicture = null;
            URL url;
            try {
                url = new URL(bigPictureUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream first, then finally drops the connection,
                // even if decoding throws.
                try (InputStream input = connection.getInputStream()) {
                    bigPicture = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // the picture stays null when it cannot be loaded
            }
            // A bad URL or a failed download leaves bigPicture null, and the style is still
            // applied without an image.
            notiStyle.bigPicture(bigPicture);
            // The message is read as HTML, so tags in the body show up as formatting in both the
            // summary and the content text.
            notiStyle.setSummaryText(Html.fromHtml(message));
            notificationBuilder.setStyle(notiStyle);
            notificationBuilder.setContentText(Html.fromHtml(message));
        } else {
            notificationBuilder.setContentText(Html.fromHtml(message));
        }
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManagerCompat = NotificationManagerCompat.from(OSNExtenderService.this);
        notificationManagerCompat.notify(999, notificationBuilder.build());
        return true;
    }
}
