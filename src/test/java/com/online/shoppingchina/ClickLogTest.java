/*
 * Robolectric tests of ad-click logging, of the device block that follows too many clicks, and of
 * the interstitial interval kept by Tracker. The first test switches on every ad gate in the
 * backend's app_detail row 1015 and lets SplashActivity load them into AppConfig. It then reports
 * banner clicks from SearchFragment and StoreViewFragment, and checks the logs and blocked_devices
 * rows and that the gates drop to "0". The other tests call Tracker directly: clicks older than
 * the block window restart the count, and shouldShowImpression follows resetImpressionTime and the
 * stored lastTimeImpression.
 */
package com.online.shoppingchina;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.comment.SearchFragment;
import app.comment.StoreViewFragment;
import app.tracking.AppConfig;
import app.tracking.NetworkUtils;
import app.tracking.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClickLogTest extends AppTestBase {
    /**
     * AppConfig field names, read by reflection in gate(); each is set to "1" in the backend
     * before the splash and must read "0" after the block.
     */
    private static final String[] GATES = {"bannerEnabled", "interstitialEnabled",
            "adsInterstitial", "coAdsLogin", "nativeAdsEnabled", "adsNativeHome", "adsNativeExit"};

    @Before
    public void freshProcess() {
        // Each test is a fresh start of the app process: its application, no clicks counted yet.
        Tracker.app = MyApplication.getInstance();
        // A count left over from an earlier test would bring the block sooner than the five-click
        // checks below expect.
        AppConfig.adClicks = 0;
    }

    private static String gate(String name) throws Exception {
        // get(null) reads a static field; getField finds only public fields, so each name must be
        // a public static String of AppConfig.
        return (String) AppConfig.class.getField(name).get(null);
    }

    /** The ad SDK reporting a click on the banner a screen shows. */
    private static void clickBanner(Fragment screen) {
        // Takes the AdView out of the screen's adView container and fires its listener's
        // onAdClicked, which is the event the app logs.
        ViewGroup container = screen.getView().findViewById(R.id.adView);
        ((AdView) container.getChildAt(0)).getAdListener().onAdClicked();
    }

    private static Fragment shown(MainActivity main) {
        // Idles first so a pending fragment transaction has replaced the container before it is
        // read.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    @Test
    public void adClicksAreLoggedAndTooManyBlockTheDeviceAndItsAds() throws Exception {
        // Every gate is switched on in the app_detail row the splash loads, so the screens have
        // banners to click.
        for (String flag : GATES) backend.set("app_detail", "1015", flag, "1");
        MyApplication.getInstance().saveLogin("1", "Alice Tan", "alice@shop.example", "");
        MyApplication.getInstance().setIsLogin(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishing marks that the config was loaded; AppConfig.bannerEnabled then
        // reads "1".
        waitUntil("splash routes", splash::isFinishing);
        assertEquals("1", AppConfig.bannerEnabled);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        waitUntil("menu", () -> toolbar.getMenu().findItem(R.id.search) != null);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("Lantern", true);
        SearchFragment search = (SearchFragment) shown(main);
        clickBanner(search);
        RecyclerView results = search.getView().findViewById(R.id.vertical_courses_list);
        waitUntil("results", () -> results.getChildCount() > 0);
        // Opening a store from the results must not be logged: one search banner click plus four
        // store clicks gives exactly five log rows.
        results.getChildAt(0).findViewById(R.id.store_name).performClick(); // browsing a store is no ad click
        StoreViewFragment store = (StoreViewFragment) shown(main);
        // With the search banner click this makes five clicks, all logged and none blocking.
        for (int i = 0; i < 4; i++) clickBanner(store);
        waitUntil("five logs", () -> backend.rows("logs").size() == 5);
        assertTrue("five ad clicks are allowed", backend.rows("blocked_devices").isEmpty());
        JSONObject log = backend.rows("logs").get(0);
        assertEquals(AppConfig.deviceId, log.getString("logs_device_id"));
        assertFalse(AppConfig.deviceId.isEmpty());
        assertEquals("1", log.getString("logs_user_id"));
        assertEquals("ADMOB_BANNER_SEARCH", log.getString("logs_source"));
        assertEquals("BANNER", log.getString("logs_tag"));
        // Each log row carries the device id, user id 1 from the saved session, a source naming
        // the screen, the BANNER tag and the device IP.
        assertEquals(NetworkUtils.getIpAddress(main), log.getString("logs_device_ip"));
        assertEquals("ADMOB_BANNER_STORE_VIEW", backend.rows("logs").get(4).getString("logs_source"));

        clickBanner(store);
        // The sixth click is still logged and also blocks: there is one blocked_devices row for
        // this device and every gate is forced to "0".
        waitUntil("the block", () -> backend.rows("logs").size() == 6 && "0".equals(AppConfig.bannerEnabled));
        assertEquals(1, backend.rows("blocked_devices").size());
        assertEquals(AppConfig.deviceId, backend.rows("blocked_devices").get(0).getString("bloc_devi_id"));
        for (String flag : GATES) assertEquals(flag, "0", gate(flag));
    }

    @Test
    public void clicksOutsideTheWindowStartTheCountAgain() {
        // No screens and no splash here: Tracker is called directly with a fixed device id.
        AppConfig.deviceId = "7";
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < AppConfig.maxClicks; i++) Tracker.logClick(context, "ADMOB_BANNER_SEARCH", "BANNER");
        // maxClicks clicks fill the count; moving the stored last-click time back by
        // blockWindowMinutes plus one minute puts the window in the past, so the next click starts
        // a new count and no block follows (with a 30-minute window it moves back 31 × 60 = 1860
        // s).
        Tracker.app.setLastClickTime(Tracker.currentTimeSeconds() - (AppConfig.blockWindowMinutes + 1) * 60L);
        Tracker.logClick(context, "ADMOB_BANNER_SEARCH", "BANNER");
        waitUntil("the logs", () -> backend.rows("logs").size() == AppConfig.maxClicks + 1);
        assertTrue(backend.rows("blocked_devices").isEmpty());
    }

    @Test
    public void interstitialsKeepTheirInterval() {
        // As used here the interval is in seconds: shouldShowImpression is true before any reset
        // and false right after resetImpressionTime.
        AppConfig.impressionInterval = 60;
        assertTrue("never shown", Tracker.shouldShowImpression());
        Tracker.resetImpressionTime();
        assertFalse("just shown", Tracker.shouldShowImpression());
        // Ages the last impression by exactly the interval, writing to the EsattoApp file that
        // MyApplication gives Prefs.
        RuntimeEnvironment.getApplication().getSharedPreferences("EsattoApp", 0).edit()
                .putLong("lastTimeImpression", Tracker.currentTimeSeconds() - 60).apply();
        assertTrue("interval over", Tracker.shouldShowImpression());
        Tracker.resetImpressionTime();
        // An interval of 0 allows an impression even right after a reset.
        AppConfig.impressionInterval = 0;
        assertTrue("no interval", Tracker.shouldShowImpression());
        // Put back to 60 because AppConfig's fields are static and outlive this test.
        AppConfig.impressionInterval = 60;
    }
}
