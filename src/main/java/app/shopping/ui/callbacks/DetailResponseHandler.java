/*
 * Handles the splash screen's app-detail answer. onSuccess takes the first record of SHOPPING_APP
 * and copies its settings into the static AppConfig fields and ad preferences through
 * applySettings. It then stores the record with saveApplication and records its version on the
 * activity. The success, error-answer and parse-error callbacks each end in
 * activity.openNextScreen. MainSettingsResponseHandler reuses applySettings for later refreshes.
 */
package app.shopping.ui.callbacks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.online.shoppingchina.SplashActivity;
import com.pixplicity.easyprefs.library.Prefs;

import app.database.ShoppingDbHelper;
import app.tracking.AppConfig;

import http.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the splash's app-detail answer: fills the AppConfig settings and the ad preferences,
 * keeps the detail in the local "application" table, sets the server's app version on the
 * activity and routes to the next screen (SplashActivity.openNextScreen).
 */
public class DetailResponseHandler extends JsonResponseHandler {
    public final SplashActivity activity;

    public DetailResponseHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("SHOPPING_APP");
        // An empty array skips the settings and the store but still opens the next screen, with
        // version left as it was.
        if (data.length() > 0) {
            JSONObject detail = data.getJSONObject(0);
            applySettings(detail);
            saveApplication(activity.dbHelper, detail);
            // version becomes null when the record has no app_version.
            activity.version = detail.has("app_version") ? detail.getString("app_version") : null;
            Log.d(activity.tag, "APP VERSION: " + activity.version);
        }
        // Reached whether or not the array held a record.
        activity.openNextScreen();
    }

    @Override
    public void onNext(JSONObject response) {
        // An error answer keeps the defaults (no version: the home screen opens).
        activity.openNextScreen();
    }

    @Override
    public void onError(JSONException error) {
        error.printStackTrace();
        // Opening the next screen here keeps an unreadable answer from leaving the splash waiting.
        activity.openNextScreen();
    }

    /**
     * Copies the settings of an app-detail record into AppConfig (each one only when the record
     * holds it) and the ad switches kept as preferences ("isSplashInterstitialAds", ...), which the
     * next start reads.
     */
    public static void applySettings(JSONObject detail) {
        // Each opt call falls back to the current value, so a key absent from the record leaves
        // that setting unchanged. For example, a record without bannerEnabled keeps
        // AppConfig.bannerEnabled as it was.
        AppConfig.bannerEnabled = detail.optString("bannerEnabled", AppConfig.bannerEnabled);
        AppConfig.interstitialEnabled = detail.optString("interstitialEnabled", AppConfig.interstitialEnabled);
        AppConfig.nativeAdsEnabled = detail.optString("nativeAdsEnabled", AppConfig.nativeAdsEnabled);
        AppConfig.adsNativeHome = detail.optString("adsNativeHome", AppConfig.adsNativeHome);
        AppConfig.adsNativeExit = detail.optString("adsNativeExit", AppConfig.adsNativeExit);
        AppConfig.adsInterstitial = detail.optString("adsInterstitial", AppConfig.adsInterstitial);
        AppConfig.coAdsLogin = detail.optString("coAdsLogin", AppConfig.coAdsLogin);

        AppConfig.interstitialAds = detail.optString("interstitialAds", AppConfig.interstitialAds);
        AppConfig.bannerAds = detail.optString("bannerAds", AppConfig.bannerAds);
        AppConfig.nativeAds = detail.optString("nativeAds", AppConfig.nativeAds);
        AppConfig.rewardedAds = detail.optString("rewardedAds", AppConfig.rewardedAds);
        AppConfig.listAds = detail.optString("listAds", AppConfig.listAds);
        AppConfig.splashAds = detail.optString("splashAds", AppConfig.splashAds);
        AppConfig.loginAds = detail.optString("loginAds", AppConfig.loginAds);
        AppConfig.detailAds = detail.optString("detailAds", AppConfig.detailAds);
        AppConfig.allowNotification = detail.optString("allowNotification", AppConfig.allowNotification);

        AppConfig.interstitialInterval = detail.optString("interstitialInterval", AppConfig.interstitialInterval);
        AppConfig.clickLimit = detail.optString("clickLimit", AppConfig.clickLimit);
        AppConfig.interstitialFirst = detail.optString("interstitialFirst", AppConfig.interstitialFirst);
        AppConfig.interstitialSecond = detail.optString("interstitialSecond", AppConfig.interstitialSecond);
        AppConfig.maxImpressions = detail.optString("maxImpressions", AppConfig.maxImpressions);
        AppConfig.interstitialAdClicks = detail.optString("interstitialAdClicks", AppConfig.interstitialAdClicks);
        AppConfig.adClickResetCount = detail.optString("adClickResetCount", AppConfig.adClickResetCount);
        AppConfig.interstitialFrequency = detail.optString("interstitialFrequency", AppConfig.interstitialFrequency);
        AppConfig.interstitialResetCount = detail.optString("interstitialResetCount", AppConfig.interstitialResetCount);
        AppConfig.interstitialLimit = detail.optString("interstitialLimit", AppConfig.interstitialLimit);
        AppConfig.adCounterLimit = detail.optString("adCounterLimit", AppConfig.adCounterLimit);
        // reviewsInterstitialLimit is read from the key configValue, not from a key of its own
        // name.
        AppConfig.reviewsInterstitialLimit = detail.optString("configValue", AppConfig.reviewsInterstitialLimit);

        // optLong and optInt also accept numeric strings, so "30" becomes 30; a value that is not
        // a number keeps the current setting.
        AppConfig.impressionInterval = detail.optLong("impressionInterval", AppConfig.impressionInterval);
        AppConfig.maxClicks = detail.optInt("maxClicks", AppConfig.maxClicks);
        AppConfig.blockWindowMinutes = detail.optInt("blockWindowMinutes", AppConfig.blockWindowMinutes);
        // blocked is true only for the string "1". When devi_blocked is absent, the current flag
        // is turned into "1" or "0" so it survives; for example, true gives "1" and stays true.
        AppConfig.blocked = "1".equals(detail.optString("devi_blocked", AppConfig.blocked ? "1" : "0"));

        String[] adPrefs = {"isAdsInitialize", "isSplashInterstitialAds", "isLoginInterstitialAds",
                "isListInterstitialAds"};
        for (String key : adPrefs) {
            // Only keys present in the record are written; one that is present but not a number is
            // stored as 0.
            if (detail.has(key)) {
                Prefs.putInt(key, detail.optInt(key, 0));
            }
        }
    }

    /**
     * Keeps the app-detail record in the "application" table: one row per app id, replaced by
     * each newer answer.
     */
    public static void saveApplication(ShoppingDbHelper dbHelper, JSONObject detail) {
        // Without a helper or an app_id there is no row key, so nothing is stored.
        String appId = detail.optString("app_id", "");
        if (dbHelper == null || appId.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        // Fields missing from the record are stored as empty strings.
        values.put("coun_id", detail.optString("coun_id", ""));
        values.put("coun_name", detail.optString("coun_name", ""));
        values.put("app_name", detail.optString("app_name", ""));
        values.put("app_version", detail.optString("app_version", ""));
        values.put("app_description", detail.optString("app_description", ""));
        values.put("app_email", detail.optString("app_email", ""));
        values.put("app_phone", detail.optString("app_phone", ""));
        values.put("app_website", detail.optString("app_website", ""));
        values.put("app_developer", detail.optString("app_developer", ""));
        values.put("app_privacy_policy", detail.optString("app_privacy_policy", ""));
        values.put("app_term_and_condition", detail.optString("app_term_and_condition", ""));
        values.put("app_updated", detail.optString("app_updated", ""));
        // The existence check picks update or insert by app_id, so a repeated answer for the same
        // app changes its row instead of adding another.
        boolean known = dbHelper.hasApplication(appId);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (known) {
            db.update("application", values, "app_id=?", new String[]{appId});
        } else {
            db.insert("application", null, values);
        }
    }
}
