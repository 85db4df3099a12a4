package com.online.shoppingchina;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * The application object: a singleton (set in onCreate) that keeps the signed-in user's session
 * in the app's preferences file ({@link #prefName}).
 */
public class MyApplication extends Application {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_USER_IMAGE = "user_image";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_LOGIN_TIME = "login_time";
    private static final String KEY_LAST_CLICK_TIME = "last_click_time";
    private static final String KEY_ONESIGNAL_APP_ID = "onesignal_app_id";
    private static final String KEY_ONESIGNAL_API_KEY = "onesignal_api_key";

    /**
     * Set in onCreate, so getInstance() returns null until the application has been created.
     */
    private static MyApplication instance;

    /** The name of the app's preferences file. */
    public String prefName = "ShoppingAppPrefs";
    /** The app's preferences; screens may reopen it under {@link #prefName}. */
    public SharedPreferences preferences;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every session getter and setter below reads this field, so they work only once onCreate
        // has run.
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The ad settings (Prefs) live in their own file.
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName("EsattoApp")
                .setUseDefaultSharedPreference(false)
                .build();
    }

    /** Stores the signed-in user's details. */
    public void saveLogin(String userId, String userName, String email, String userImage) {
        // apply() updates the in-memory values at once, so a getter called next already sees them;
        // the disk write happens later.
        preferences.edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_USER_EMAIL, email)
                .putString(KEY_USER_IMAGE, userImage)
                .apply();
    }

    public boolean isLoggedIn() {
        // False when the flag has never been written, as on a fresh install.
        return preferences.getBoolean(SharePrefCredentialManager.KEY_IS_SIGN_IN, false);
    }

    public void setIsLogin(boolean loggedIn) {
        preferences.edit().putBoolean(SharePrefCredentialManager.KEY_IS_SIGN_IN, loggedIn).apply();
    }

    /**
     * The signed-in user's id. (Not named getUserId(): the framework's ContextWrapper, as the
     * build's android-all jar shows it, already has an int getUserId().)
     */
    public String getCurrentUserId() {
        // "" when no user has been saved.
        return preferences.getString(KEY_USER_ID, "");
    }

    public String getUserName() {
        return preferences.getString(KEY_USER_NAME, "");
    }

    public String getUserEmail() {
        return preferences.getString(KEY_USER_EMAIL, "");
    }

    /** The user's image URL, "" for none. */
    public String getUserImage() {
        return preferences.getString(KEY_USER_IMAGE, "");
    }

    public String getUserType() {
        return preferences.getString(KEY_USER_TYPE, "");
    }

    /** The sign-in time, in seconds (Tracker.currentTimeSeconds()). */
    public void setLoginTime(long seconds) {
        preferences.edit().putLong(KEY_LOGIN_TIME, seconds).apply();
    }

    /** The start of the current ad-click window, in seconds; 0 when none. */
    public long getLastClickTime() {
        // Never written means 0, which counts as no open click window.
        return preferences.getLong(KEY_LAST_CLICK_TIME, 0L);
    }

    public void setLastClickTime(long seconds) {
        preferences.edit().putLong(KEY_LAST_CLICK_TIME, seconds).apply();
    }

    /** The push-notification app id sent with comments and reviews; "" when not set. */
    public String getOneSignalAppId() {
        return preferences.getString(KEY_ONESIGNAL_APP_ID, "");
    }

    /** The push-notification API key sent with comments and reviews; "" when not set. */
    public String getOneSignalApiKey() {
        return preferences.getString(KEY_ONESIGNAL_API_KEY, "");
    }

    /**
     * A name (user or country) for display: trimmed, each word starting with a capital letter.
     * A null gives "".
     */
    public String formatText(String text) {
        // Worked example: "  alice tan " gives "Alice Tan". Only the first letter of each word is
        // raised and the rest keeps its case, so "mcDONALD" gives "McDONALD".
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        boolean wordStart = true;
        // Trimming first drops outer whitespace but keeps runs of inner whitespace as they are. A
        // blank string gives "".
        for (char c : text.trim().toCharArray()) {
            if (Character.isWhitespace(c)) {
                wordStart = true;
                out.append(c);
            } else {
                out.append(wordStart ? Character.toUpperCase(c) : c);
                wordStart = false;
            }
        }
        return out.toString();
    }
}
