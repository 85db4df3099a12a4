/*
 * Checks push handling. The Firebase messaging service and the OneSignal extender service each
 * post a notification that opens SplashActivity when tapped. For a OneSignal push, the splash
 * routes to MainActivity showing the named review. oneSignal() builds the JSON payload the
 * extender reads, with the review id and recipients under custom.a. posted() asserts exactly one
 * notification is shown and returns id 999, so each later push must replace the earlier one under
 * that id.
 */
package com.online.shoppingchina;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.calbetor.util.MyMessagingServices;
import com.calbetor.util.OSNExtenderService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.onesignal.NotificationExtenderService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.comment.ReviewViewFragment;
import app.model.NotificationUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    private static Notification posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // With exactly one notification shown, a second push must reuse id 999 for this lookup to
        // see it.
        return shadowOf(nm).getNotification(999);
    }

    private static Intent tapIntent(Notification n) {
        // The saved intent is the one a tap on the notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** A OneSignal push as the host hands it to the extender service ("json_payload"). */
    private static Intent oneSignal(String title, String picture, Object revId, String... userIds) throws Exception {
        JSONArray users = new JSONArray();
        for (String id : userIds) {
            // Each recipient gets name "U"+id, push id "os-"+id and group tag "review".
            users.put(new JSONObject().put("user_id", id).put("user_name", "U" + id)
                    .put("user_onesignal_id", "os-" + id).put("user_group_tag", "review"));
        }
        // With a null revId, put with a null value leaves no "a" key at all, giving a push that
        // names no review.
        JSONObject data = revId == null ? null
                : new JSONObject().put("extra_revi_id", revId).put("extra_notification", users.toString());
        JSONObject json = new JSONObject().put("title", title).put("alert", "New comment on your review")
                .put("bicon", picture).put("custom", new JSONObject().put("a", data));
        return new Intent(NotificationExtenderService.ACTION).putExtra(NotificationExtenderService.EXTRA_JSON_PAYLOAD, json.toString());
    }

    @Test
    public void fcmMessagesPostNotificationsThatOpenSplashAndTokenIsSaved() {
        MyMessagingServices service = Robolectric.buildService(MyMessagingServices.class).create().get();
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        // A message whose title and body come as plain "title" and "body" extras.
        service.handleIntent(message.putExtra("title", "Sale").putExtra("body", "Half price today"));
        Notification n = posted();
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), tapIntent(n).getComponent().getClassName());

        // A message whose title and body come under the "gcm.n." keys instead.
        service.handleIntent(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("gcm.n.title", "New store").putExtra("gcm.n.body", "Come and see"));
        n = posted();
        assertEquals("New store", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(SplashActivity.class.getName(), tapIntent(n).getComponent().getClassName());

        // A new token is stored in the default shared preferences under "fcm_token".
        service.handleIntent(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "tok-1"));
        assertEquals("tok-1", PreferenceManager.getDefaultSharedPreferences(service).getString("fcm_token", null));
    }

    @Test
    public void oneSignalPushOpensTheReviewItNames() throws Exception {
        OSNExtenderService service = Robolectric.buildService(OSNExtenderService.class).create().get();
        service.handleIntent(oneSignal("Bob commented", backend.url() + "/images/promo.png", 1, "2", "3"));
        Notification n = posted();
        assertEquals("Bob commented", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The big picture is fetched from the backend's image URL.
        assertNotNull("big picture", n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(0xFF3F51B5, n.color);

        // Starting the splash with the tap intent routes to MainActivity, which shows the review
        // named in the push.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapIntent(n)).setup().get();
        waitUntil("splash routes", splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ReviewViewFragment review = (ReviewViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.Container);
        // The two recipients, "2" and "3", arrive as notificationUsers.
        assertEquals(2, review.notificationUsers.size());
        TextView detail = review.getView().findViewById(R.id.txt_revi_detail);
        // The review's text loads from the backend after a delay, so it is polled.
        waitUntil("the review", () -> "Fast delivery and well packed.".equals(detail.getText().toString()));
    }

    @Test
    public void laterNotificationsKeepNothingFromEarlierOnes() throws Exception {
        OSNExtenderService service = Robolectric.buildService(OSNExtenderService.class).create().get();
        service.handleIntent(oneSignal("First", null, 1, "2", "3"));
        // The second push replaces the first, so its tap intent must carry only review 4 and user
        // 1.
        service.handleIntent(oneSignal("Second", null, 4, "1"));
        Intent tap = tapIntent(posted());
        // The review id arrives as a long extra.
        assertEquals(4L, tap.getLongExtra("extra_revi_id", 0));
        ArrayList<NotificationUser> users = (ArrayList<NotificationUser>) tap.getSerializableExtra("notification_extras");
        assertEquals(1, users.size());
        assertEquals("1", users.get(0).userId);

        // A push with no review id gives a tap intent without that extra.
        service.handleIntent(oneSignal("News", null, null));
        assertFalse(tapIntent(posted()).hasExtra("extra_revi_id"));
    }
}
