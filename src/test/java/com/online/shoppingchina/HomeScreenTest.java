/*
 * Robolectric tests of HomeActivity: the sign-in/sign-out link, the add-store and latest-stores
 * buttons, the native and interstitial ad gates when no ad arrives, and the rate-or-exit dialog on
 * back. Where MainActivity is involved, the test builds it from the intent HomeActivity started
 * and reads the fragment in R.id.Container. Tests that switch ads on through AppConfig's static
 * fields rely on adsOff to set them back to "0".
 */
package com.online.shoppingchina;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.comment.AddStoreFragment;
import app.comment.HomeFragment;
import app.shopping.ui.callbacks.RateAppDialog;
import app.tracking.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestBase {

    @After
    public void adsOff() {
        // Runs after each test, even a failed one, so gates set to "1" never reach the next test.
        AppConfig.adsNativeHome = AppConfig.adsNativeExit = AppConfig.adsInterstitial = "0";
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void signIn() {
        MyApplication.getInstance().setIsLogin(true);
        // Only screens built after this call see the session, which is why each test calls home()
        // again after signing in.
        MyApplication.getInstance().saveLogin("1", "Alice", "alice@shop.example", "");
    }

    /** The fragment MainActivity shows in R.id.Container when started with the intent. */
    private static Object mainFragment(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling the activity's looper commits the fragment transaction that MainActivity made for
        // the intent.
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    @Test
    public void signInLinkOpensSignInOrSignsOut() {
        HomeActivity home = home();
        // The link's text follows the session: "Sign in" when signed out, "Sign out" when signed
        // in.
        assertEquals("Sign in", home.signInText.getText().toString());
        home.signInText.performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        signIn();
        home = home();
        assertEquals("Sign out", home.signInText.getText().toString());
        home.signInText.performClick();
        // Signing out asks first; confirming clears the signed-in flag and turns the link back to
        // "Sign in" on the same screen without rebuilding it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(MyApplication.getInstance().isLoggedIn());
        assertEquals("Sign in", home.signInText.getText().toString());
    }

    @Test
    public void addStoreNeedsSignInAndLatestStoresOpenTheList() {
        HomeActivity home = home();
        home.addStoreButton.performClick();
        assertEquals("Please sign-up for add store", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        signIn();
        home = home();
        home.addStoreButton.performClick();
        // Both buttons start MainActivity, and each intent makes it show a different fragment:
        // AddStoreFragment or HomeFragment.
        assertTrue(mainFragment(shadowOf(home).getNextStartedActivity()) instanceof AddStoreFragment);
        home.latestStoresButton.performClick();
        assertTrue(mainFragment(shadowOf(home).getNextStartedActivity()) instanceof HomeFragment);
    }

    @Test
    public void withAdsOnButNoAdTheScreenGoesOn() {
        AppConfig.adsNativeHome = AppConfig.adsNativeExit = AppConfig.adsInterstitial = "1";
        HomeActivity home = home();
        // With native home ads on, the main layout stays hidden while an ad is awaited; after 6 s
        // of looper time without one, it shows and the loading text hides.
        assertEquals(View.GONE, home.mainLayout.getVisibility());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, home.mainLayout.getVisibility());
        assertEquals(View.GONE, home.loadingText.getVisibility());

        home.latestStoresButton.performClick();
        // With interstitials on, latest stores first shows a progress dialog; 6 s later it closes
        // and MainActivity starts anyway.
        assertTrue(home.progressDialog.isShowing());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(home.progressDialog.isShowing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksToRateOrExit() {
        HomeActivity home = home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateAppDialog);
        ((RateAppDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.online.shoppingchina",
                shadowOf(home).getNextStartedActivity().getDataString());

        home.onBackPressed();
        ((RateAppDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }
}
