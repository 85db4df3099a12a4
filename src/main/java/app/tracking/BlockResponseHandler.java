/*
 * Handles the server's reply to a blocked-device request by turning off every ad type for the app.
 * It reads the first entry of the SHOPPING_APP array. A positive devi_id clears the in-memory
 * AppConfig ad switches and stores zero for the ad-initialisation and interstitial flags in Prefs,
 * so later reads of those keys get 0. A missing key or empty array throws JSONException out of
 * onSuccess. onNext and onError do nothing.
 */
package app.tracking;

import android.util.Log;

import http.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pixplicity.easyprefs.library.Prefs;

public class BlockResponseHandler extends JsonResponseHandler {
    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("SHOPPING_APP");
        JSONObject jDetail = data.getJSONObject(0);
        int deviceId = jDetail.getInt("devi_id");
        if (deviceId > 0) {
            // Chained assignment: both fields become "0".
            AppConfig.interstitialEnabled = AppConfig.adsInterstitial = "0";
            AppConfig.bannerEnabled = "0";
            AppConfig.nativeAdsEnabled = AppConfig.adsNativeHome = AppConfig.adsNativeExit = "0";
            AppConfig.rewardedAds = "0";

            AppConfig.listAds = "0";
            AppConfig.splashAds = "0";
            AppConfig.coAdsLogin = "0";
            AppConfig.detailAds = "0";
            Prefs.remove("isAdsInitialize");
            Prefs.putInt("isAdsInitialize", 0);

            Prefs.remove("isSplashInterstitialAds");
            Prefs.putInt("isSplashInterstitialAds", 0);

            Prefs.remove("isLoginInterstitialAds");
            Prefs.putInt("isLoginInterstitialAds", 0);

            Prefs.remove("isListInterstitialAds");
            Prefs.putInt("isListInterstitialAds", 0);
            Prefs.remove("isListInterstitialAds");
            Prefs.putInt("isListInterstitialAds", 0);
            Log.d(Tracker.TAG, "BLOCKED SUCCESSFULLY");
        }
    }

    @Override
    public void onNext(JSONObject response) {

    }

    @Override
    public void onError(JSONException error) {

    }
}
