/*
 * Launch screen that collects device identifiers, can prepare a splash interstitial ad, and then
 * routes the user onward. onCreate reads the notification id and extras from the launching intent,
 * along with the Android ID. When a network is up, it runs AdvertisingIdTask, which looks up the
 * advertising id off the main thread and reports both identifiers to the backend through
 * SplashDeviceResponseHandler. openNextScreen chooses MainActivity, HomeActivity or UpdateYourApp
 * from the fields reviId, notificationExtras and version, and then finishes the splash. The
 * offline path and the ad listener both go through openNextScreen.
 */
package com.online.shoppingchina;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.pixplicity.easyprefs.library.Prefs;
import app.shopping.ui.callbacks.DetailResponseHandler;
import app.shopping.ui.callbacks.SplashDeviceResponseHandler;
import app.database.ShoppingDbHelper;
import app.model.NotificationUser;
import http.request.HttpRequest;
import app.tracking.AppConfig;
import app.tracking.NetworkUtils;
import app.tracking.Tracker;

import java.io.IOException;
import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    public MyApplication app;
    /**
     * Read only by openNextScreen. A null value, or a value at or below 4.2, leads to
     * HomeActivity, and a higher value leads to UpdateYourApp.
     */
    public String version;
    /**
     * Taken from the "extra_revi_id" intent extra, which defaults to 0. Any value above 0,
     * together with non-null extras, sends openNextScreen to MainActivity.
     */
    public Long reviId;
    public SharedPreferences preferences;
    /**
     * Starts as an empty list, but onCreate overwrites it with the intent extra, which is null
     * when that extra is absent.
     */
    public ArrayList<NotificationUser> notificationExtras = new ArrayList<>();
    // Tag
    public final String tag = SplashActivity.class.getSimpleName();
    public InterstitialAd interstitialAd;
    public ShoppingDbHelper dbHelper;
    public String appId;

    /**
     * Sends a GET for the app detail with AppConfig.deviceId appended to the query. The answer
     * goes to a DetailResponseHandler that holds the given activity.
     */
    public static void fetchAppDetail(SplashActivity activity) {
        HttpRequest request = HttpRequest.create("https://backend.example/apps/get/app-detail&app_id=YOUR_APP_ID&devi_id=" + AppConfig.deviceId);
        request.setMethod("GET");
        request.timeout = 120000;
        request.responseHandler = new DetailResponseHandler(activity);
        request.execute();
    }

    /**
     * Every branch starts exactly one activity and finishes the splash, so Back does not return
     * here.
     */
    public void openNextScreen() {

        // With reviId 5 and a non-null extras list, both values are forwarded to MainActivity. A
        // reviId of 0 falls through to the version check.
        if (reviId > 0 && notificationExtras != null) {
            Log.d("", " Revi ID: " + reviId + " Extras: " + notificationExtras);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("extra_revi_id", reviId);
            intent.putExtra("notification_extras", notificationExtras);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish(); // kill current activity
        } else {
            // An exact "4.2" takes the HomeActivity path directly. Values like "4.2.0" also end
            // there, because compareVersions returns 0 for them.
            if ("4.2".equals(version)) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish(); // kill current activity
            } else {
                // Compared part by part, so "4.10" and "4.2.1" are above 4.2. A non-numeric part
                // throws NumberFormatException here; null or anything at or below 4.2, such as
                // "4.1", opens HomeActivity.
                if (version != null && compareVersions(version, "4.2") > 0) { //version up
                    // Passes the version along under "version_name". Unlike the other routes, it
                    // does not add FLAG_ACTIVITY_CLEAR_TOP.
                    Intent intent = new Intent(getApplicationContext(), UpdateYourApp.class);
                    intent.putExtra("version_name", version);
                    startActivity(intent);
                    finish(); // kill current activity
                } else {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish(); // kill current activity
                }
            }
        }
    }

    /** Compares dotted versions by their numeric parts; a missing part counts as 0. */
    public static int compareVersions(String a, String b) {
        // Only the first argument is trimmed. With "4.10" against "4.2", index 0 compares 4 with
        // 4, and index 1 compares 10 with 2, so the result is positive.
        String[] x = a.trim().split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A shorter list is padded with 0, so "4.2.1" against "4.2" compares 1 with 0 at index
            // 2 and returns a positive value.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        // Reached only when every part is equal, as with "4.2" and "4.2.0".
        return 0;
    }

    /**
     * Any nonzero "isSplashInterstitialAds" preference turns the ad on. The return value says
     * whether the ad was set up and is stored by onCreate.
     */
    public boolean showSplashInterstitial() {
        boolean isAdmobSplashInterstitial = Prefs.getInt("isSplashInterstitialAds", 0) != 0;
        if (isAdmobSplashInterstitial) {
            Log.e(tag, "Splash Ads Setup");
            // The initialization result is ignored, and ad setup continues without waiting for it.
            MobileAds.initialize(
                    this,
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {

                        }
                    });
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
            // Both the onAdClosed and onAdFailedToLoad(int) callbacks continue to openNextScreen, so
            // the splash moves on in either case.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    openNextScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    openNextScreen();
                }

                @Override
                public void onAdClicked() {
                    // Clicks are only logged. Navigation still waits for onAdClosed.
                    Tracker.logClick(getApplicationContext(), "SPLASH_ADMOB_INTERSTITIAL", "INTERSTITIAL");
                }
            });
        }
        return isAdmobSplashInterstitial;
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content view is set, so this
        // call has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Status bar coloring exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        app = MyApplication.getInstance();
        dbHelper = new ShoppingDbHelper(getApplicationContext());

        appId = "YOUR_APP_ID";
        // Ad setup runs before any routing, so the listener is in place before openNextScreen can
        // be reached.
        AppConfig.splashAdsEnabled = showSplashInterstitial();

        Intent intent = getIntent();
        if (intent != null) {
            reviId = intent.getLongExtra("extra_revi_id", 0);
            // An unchecked cast of the serializable extra. It yields null when the intent carries
            // no "notification_extras".
            notificationExtras = (ArrayList<NotificationUser>) intent.getSerializableExtra("notification_extras");
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Stored globally so that onPostExecute can send it with the advertising id.
        AppConfig.androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Without a network the identifier report is not sent; the next screen opens with the
        // defaults, as after an error answer.
        if ((NetworkUtils.isConnected(this))) {
            // The constructor ignores its argument. The response handler is built later in
            // onPostExecute.
            new AdvertisingIdTask(null).execute();
        } else {
            Toast.makeText(getApplicationContext(), "Network not available!", Toast.LENGTH_SHORT).show();
            // Routes at once, using whatever reviId, extras and version are currently in place.
            openNextScreen();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the ad reference when the activity is destroyed.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public void onPause() {
        // Adds nothing beyond the default pause handling.
        super.onPause();
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the default resume handling.
        super.onResume();
    }

    @SuppressLint("StaticFieldLeak")
    public class AdvertisingIdTask extends AsyncTask {
        public AdvertisingIdTask(SplashDeviceResponseHandler responseHandler) {
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String advertId = null;
            AdvertisingIdClient.Info adInfo = null;

            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                // When limit-ad-tracking is on (isLimitAdTrackingEnabled()), the id is left null and
                // later reported as an empty string.
                if (adInfo.isLimitAdTrackingEnabled()) {
                    Log.d(tag, "sorry not found GUID");
                } else {
                    advertId = adInfo.getId();
                }
            } catch (IOException | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            return advertId;
        }

        @Override
        public void onPostExecute(Object advertId) {
            if (advertId == null) {
                advertId = "";
            }
            // Published globally before the request is built, so the query string below reads the
            // normalized value.
            AppConfig.advertisingId = (String) advertId;
            Log.d(tag, "Advert UID: " + advertId + " Android ID: " + AppConfig.androidId);

            // Report the device identifiers to the backend
            Log.d(tag, "Advertising_id: " + AppConfig.advertisingId);
            // The values are appended as they are. An empty advertising id gives
            // "devi_advertising_id=&devi_android_id=" followed by the Android ID.
            String uri = "https://backend.example/apps/get/device-info&app_id=YOUR_APP_ID&devi_advertising_id="
                    + AppConfig.advertisingId + "&devi_android_id=" + AppConfig.androidId;
            HttpRequest httpRequest = HttpRequest.create(uri);
            httpRequest.setMethod("GET");
            httpRequest.timeout = 120000;
            // The handler gets this activity so it can act on the splash when the answer arrives.
            httpRequest.responseHandler = new SplashDeviceResponseHandler(SplashActivity.this);
            httpRequest.execute();
        }
    }
}
