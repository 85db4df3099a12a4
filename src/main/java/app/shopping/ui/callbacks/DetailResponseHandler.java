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
        if (data.length() > 0) {
            JSONObject detail = data.getJSONObject(0);
            applySettings(detail);
            saveApplication(activity.dbHelper, detail);
            activity.version = detail.has("app_version") ? detail.getString("app_version") : null;
            Log.d(activity.tag, "APP VERSION: " + activity.version);
        }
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
        activity.openNextScreen();
    }

    /**
     * Copies the settings of an app-detail record into AppConfig (each one only when the record
     * holds it) and the ad switches kept as preferences ("isSplashInterstitialAds", ...), which the
     * next start reads.
     */
    public static void applySettings(JSONObject d) {
        AppConfig.bannerEnabled = d.optString("bannerEnabled", AppConfig.bannerEnabled);
        AppConfig.interstitialEnabled = d.optString("interstitialEnabled", AppConfig.interstitialEnabled);
        AppConfig.nativeAdsEnabled = d.optString("nativeAdsEnabled", AppConfig.nativeAdsEnabled);
        AppConfig.adsNativeHome = d.optString("adsNativeHome", AppConfig.adsNativeHome);
        AppConfig.adsNativeExit = d.optString("adsNativeExit", AppConfig.adsNativeExit);
        AppConfig.adsInterstitial = d.optString("adsInterstitial", AppConfig.adsInterstitial);
        AppConfig.coAdsLogin = d.optString("coAdsLogin", AppConfig.coAdsLogin);

        AppConfig.interstitialAds = d.optString("interstitialAds", AppConfig.interstitialAds);
        AppConfig.bannerAds = d.optString("bannerAds", AppConfig.bannerAds);
        AppConfig.nativeAds = d.optString("nativeAds", AppConfig.nativeAds);
        AppConfig.rewardedAds = d.optString("rewardedAds", AppConfig.rewardedAds);
        AppConfig.listAds = d.optString("listAds", AppConfig.listAds);
        AppConfig.splashAds = d.optString("splashAds", AppConfig.splashAds);
        AppConfig.loginAds = d.optString("loginAds", AppConfig.loginAds);
        AppConfig.detailAds = d.optString("detailAds", AppConfig.detailAds);
        AppConfig.allowNotification = d.optString("allowNotification", AppConfig.allowNotification);

        AppConfig.interstitialInterval = d.optString("interstitialInterval", AppConfig.interstitialInterval);
        AppConfig.clickLimit = d.optString("clickLimit", AppConfig.clickLimit);
        AppConfig.interstitialFirst = d.optString("interstitialFirst", AppConfig.interstitialFirst);
        AppConfig.interstitialSecond = d.optString("interstitialSecond", AppConfig.interstitialSecond);
        AppConfig.maxImpressions = d.optString("maxImpressions", AppConfig.maxImpressions);
        AppConfig.interstitialAdClicks = d.optString("interstitialAdClicks", AppConfig.interstitialAdClicks);
        AppConfig.adClickResetCount = d.optString("adClickResetCount", AppConfig.adClickResetCount);
        AppConfig.interstitialFrequency = d.optString("interstitialFrequency", AppConfig.interstitialFrequency);
        AppConfig.interstitialResetCount = d.optString("interstitialResetCount", AppConfig.interstitialResetCount);
        AppConfig.interstitialLimit = d.optString("interstitialLimit", AppConfig.interstitialLimit);
        AppConfig.adCounterLimit = d.optString("adCounterLimit", AppConfig.adCounterLimit);
        AppConfig.reviewsInterstitialLimit = d.optString("configValue", AppConfig.reviewsInterstitialLimit);

        AppConfig.impressionInterval = d.optLong("impressionInterval", AppConfig.impressionInterval);
        AppConfig.maxClicks = d.optInt("maxClicks", AppConfig.maxClicks);
        AppConfig.blockWindowMinutes = d.optInt("blockWindowMinutes", AppConfig.blockWindowMinutes);
        AppConfig.blocked = "1".equals(d.optString("devi_blocked", AppConfig.blocked ? "1" : "0"));

        String[] adPrefs = {"isAdsInitialize", "isSplashInterstitialAds", "isLoginInterstitialAds",
                "isListInterstitialAds"};
        for (String key : adPrefs) {
            if (d.has(key)) {
                Prefs.putInt(key, d.optInt(key, 0));
            }
        }
    }

    /**
     * Keeps the app-detail record in the "application" table: one row per app id, replaced by
     * each newer answer.
     */
    public static void saveApplication(ShoppingDbHelper dbHelper, JSONObject detail) {
        String appId = detail.optString("app_id", "");
        if (dbHelper == null || appId.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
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
        boolean known = dbHelper.hasApplication(appId);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (known) {
            db.update("application", values, "app_id=?", new String[]{appId});
        } else {
            db.insert("application", null, values);
        }
    }
}
