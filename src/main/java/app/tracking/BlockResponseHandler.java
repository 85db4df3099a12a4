package app.tracking;

import android.util.Log;

import d.f.b.b.a.o;
import d.q.a.d.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockResponseHandler extends JsonResponseHandler {
    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("SHOPPING_APP");
        JSONObject jDetail = data.getJSONObject(0);
        int logs = jDetail.getInt("devi_id");
        if (logs > 0) {
            AppConfig.interstitialEnabled = AppConfig.adsInterstitial = "0";
            AppConfig.bannerEnabled = "0";
            AppConfig.nativeAdsEnabled = AppConfig.adsNativeHome = AppConfig.adsNativeExit = "0";
            AppConfig.rewardedAds = "0";
            boolean blocked = AppConfig.blocked;

            AppConfig.listAds = "0";
            AppConfig.splashAds = "0";
            AppConfig.coAdsLogin = "0";
            AppConfig.detailAds = "0";
            o.s("isAdsInitialize");
            o.t("isAdsInitialize", 0);

            o.s("isSplashInterstitialAds");
            o.t("isSplashInterstitialAds", 0);

            o.s("isLoginInterstitialAds");
            o.t("isLoginInterstitialAds", 0);

            o.s("isListInterstitialAds");
            o.t("isListInterstitialAds", 0);
            o.s("isListInterstitialAds");
            o.t("isListInterstitialAds", 0);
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
