/*
 * Runs the splash screen to each place it can lead. A newer backend app_version leads to the
 * update screen. A notification's review id leads to main with that review. A version that is not
 * newer leads to home, and no network leads to home with a toast. splashUntilNext builds
 * SplashActivity from a launch intent, waits for it to finish and returns the intent it started.
 * The tests also check what the splash copies into AppConfig and into the local ShoppingDbHelper
 * table.
 */
package com.online.shoppingchina;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.comment.ReviewViewFragment;
import app.database.ShoppingDbHelper;
import app.model.NotificationUser;
import app.tracking.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

    /**
     * The splash finishes once it has started its next screen, so waiting on isFinishing means the
     * returned intent is there.
     */
    private Intent splashUntilNext(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        waitUntil("the next screen", splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newerBackendVersionOpensTheUpdateScreenWithTheStoreLink() throws Exception {
        // app_detail row 1015 is the row whose version the splash compares. 4.3 counts as newer,
        // as the version test below also shows.
        backend.set("app_detail", "1015", "app_version", "4.3");
        Intent next = splashUntilNext(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(UpdateYourApp.class.getName(), next.getComponent().getClassName());
        assertEquals("4.3", next.getStringExtra("version_name"));
        // The device-info answer gave the device id; the app detail filled the settings and is kept locally.
        assertEquals(backend.rows("devices").get(0).getString("devi_id"), AppConfig.deviceId);
        assertEquals(backend.row("app_detail", "1015").getInt("blockWindowMinutes"), AppConfig.blockWindowMinutes);
        // The same version is kept in the local database; try-with-resources closes the cursor.
        try (Cursor c = new ShoppingDbHelper(RuntimeEnvironment.getApplication()).getApplications()) {
            assertEquals("4.3", c.getString(c.getColumnIndexOrThrow("app_version")));
        }

        UpdateYourApp update = Robolectric.buildActivity(UpdateYourApp.class, next).setup().get();
        String shown = ((TextView) update.findViewById(R.id.txt_update_version)).getText().toString();
        assertTrue(shown, shown.contains("4.3"));
        update.findViewById(R.id.btn_update_app).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is a market: URI for the app's own package id.
        assertEquals("market://details?id=com.online.shoppingchina", store.getDataString());
    }

    @Test
    public void notificationLaunchOpensTheReview() {
        ArrayList<NotificationUser> extras = new ArrayList<>();
        extras.add(new NotificationUser("1", "", "model", "label"));
        // A review id in the launch intent sends the splash to main instead of home or the update
        // screen.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("extra_revi_id", 2L).putExtra("notification_extras", extras);
        Intent next = splashUntilNext(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The review id is passed on to main unchanged.
        assertEquals(2L, next.getLongExtra("extra_revi_id", 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling runs the posted fragment transaction, after which the container holds the review
        // fragment.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof ReviewViewFragment);
    }

    @Test
    public void versionsCompareByTheirParts() throws Exception {
        // Versions are compared part by part as numbers. 4.10 is newer because 10 is above 2 in
        // the second part, although the text "4.10" sorts before "4.2". 4.2.1 is newer too, while
        // 4.1.9 below is not.
        for (String newer : new String[]{"4.10", "4.2.1"}) {
            backend.set("app_detail", "1015", "app_version", newer);
            Intent next = splashUntilNext(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            assertEquals(newer, UpdateYourApp.class.getName(), next.getComponent().getClassName());
        }
        backend.set("app_detail", "1015", "app_version", "4.1.9");
        Intent next = splashUntilNext(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheSplashSaysSoAndGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs the work the splash posted, which shows the toast and finishes.
        shadowOf(splash.getMainLooper()).idle();
        assertEquals("Network not available!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // An empty devices table shows the splash registered nothing while offline.
        assertTrue(backend.rows("devices").isEmpty());
    }
}
