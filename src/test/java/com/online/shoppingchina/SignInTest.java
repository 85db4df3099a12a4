/*
 * Drives the sign-in screen under Robolectric. Each test builds a fresh SignInActivity, fills its
 * e-mail and password fields and clicks log in. It then checks field errors, the next started
 * activity, the application's login state, toasts, and rows held by the backend shared through
 * AppTestBase. signIn builds and submits the form in one call, and next reads the class of the
 * activity a screen started. Tests that depend on the backend wait on a condition, such as the
 * screen finishing, before asserting, because the answer is not there right after the click.
 */
package com.online.shoppingchina;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.tracking.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so the views exist before text
     * is set. The click is the only submit, so the returned screen already carries any field
     * errors.
     */
    private static SignInActivity signIn(String email, String password) {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        screen.emailEdit.setText(email);
        screen.passwordEdit.setText(password);
        screen.logInButton.performClick();
        return screen;
    }

    /**
     * getNextStartedActivity consumes the queued intent, so each started activity can be read
     * once. If nothing was started, the chained getComponent call throws.
     */
    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void formRulesShowTheirMessagesOnTheFields() {
        // Each case uses a fresh screen, so an error left by an earlier case cannot be mistaken
        // for this one's.
        assertEquals("This field is required.", signIn("", "alice123").emailEdit.getError().toString());
        assertEquals("Please Check and Enter a valid Email Address",
                signIn("alice", "alice123").emailEdit.getError().toString());
        assertEquals("This field is required.", signIn("alice@shop.example", "").passwordEdit.getError().toString());
        SignInActivity shortPassword = signIn("alice@shop.example", "abc");
        assertEquals("Enter a Password Correctly", shortPassword.passwordEdit.getError().toString());
        // No started activity shows that a failed rule stops the form before any screen opens.
        assertNull(shadowOf(shortPassword).getNextStartedActivity());
    }

    @Test
    public void signInSavesTheUserUpdatesTheDeviceAndOpensMain() {
        // deviceId is static, shared state. Saving it here and restoring it in finally keeps the
        // "7" set below from reaching later tests.
        String before = AppConfig.deviceId;
        AppConfig.deviceId = "7";
        try {
            SignInActivity screen = signIn("alice@shop.example", "alice123");
            waitUntil("the sign-in answer", screen::isFinishing);
            assertEquals(MainActivity.class.getName(), next(screen));
            MyApplication app = MyApplication.getInstance();
            assertTrue(app.isLoggedIn());
            assertEquals("1", app.getCurrentUserId());
            assertEquals("alice@shop.example", app.getUserEmail());
            // The device id on user 1's row gets its own wait, because the row may change after
            // the screen has already finished.
            waitUntil("the device update", () -> "7".equals(backend.row("users", "1").optString("user_device_id")));
        } finally {
            AppConfig.deviceId = before;
        }
    }

    @Test
    public void refusedSignInShowsTheBackendMessage() {
        SignInActivity screen = signIn("alice@shop.example", "wrong-password");
        // Waits for any toast before comparing its text, so the assertion does not race the
        // backend's answer.
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Opps. \nWrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(MyApplication.getInstance().isLoggedIn());
    }

    @Test
    public void skipOpensMainAndForgotPostsTheAddress() {
        // Skip and forgot both start activities from one screen. Each read takes the next queued
        // intent, so reads must follow the order of the clicks.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        screen.skipButton.performClick();
        assertEquals(MainActivity.class.getName(), next(screen));
        screen.forgotText.performClick();
        Intent forgotIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), forgotIntent.getComponent().getClassName());

        // The forgot screen is built from the very intent sign-in started, so any extras it
        // carries are passed on.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, forgotIntent)
                .setup().get();
        forgot.emailEdit.setText("alice");
        forgot.sendButton.performClick();
        assertEquals("Please enter a valid e-mail address", forgot.emailEdit.getError().toString());
        // The malformed address is refused on the field first, so the row read from
        // password_resets at index 0 must come from this second try.
        forgot.emailEdit.setText("alice@shop.example");
        forgot.sendButton.performClick();
        waitUntil("the forgot-password answer", forgot::isFinishing);
        assertEquals("Password reset instructions have been sent to alice@shop.example",
                ShadowToast.getTextOfLatestToast());
        assertEquals("alice@shop.example", backend.rows("password_resets").get(0).optString("rese_email"));
    }
}
