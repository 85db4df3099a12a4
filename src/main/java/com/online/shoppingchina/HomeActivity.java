/*
 * Shows the home screen with a sign-in or sign-out link and two store buttons. When config flags
 * are "1", it requests a native ad and loads an interstitial before opening the store list.
 * onCreate reads the login state from the shared application object, sets up the views and starts
 * the native ad request, passing this activity to each listener object, and onClick then routes
 * each tapped view. The latest-stores path shares interstitialAd, progressDialog and handler with
 * onDestroy, which drops pending delayed work and releases the native ad.
 */
package com.online.shoppingchina;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.tracking.AppConfig;
import app.tracking.Tracker;
import app.shopping.ui.callbacks.HomeDialogDismissListener;
import app.shopping.ui.callbacks.HomeInterstitialListener;
import app.shopping.ui.callbacks.HomeLogoutListener;
import app.shopping.ui.callbacks.HomeNativeAdListener;
import app.ui.helpers.HomeNativeAdLoadedListener;
import app.ui.helpers.NativeLoadingRunnable;
import app.shopping.ui.callbacks.RateAppDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calbetor.nativeAd.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;


public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView signInText;
    public Button addStoreButton, latestStoresButton;
    public TemplateView nativeAdTemplate;
    public LinearLayout mainLayout, nativePlaceholder;
    public TextView loadingText;

    public InterstitialAd interstitialAd;
    public MyApplication app;
    /**
     * Read by onBackPressed and destroyed in onDestroy; nothing in this class assigns it, so it
     * stays null unless set from outside through this public field.
     */
    public UnifiedNativeAd nativeAd;

    public final String tag = HomeActivity.class.getSimpleName();

    /**
     * Made in onCreate, bound to this activity; the latest-stores click shows it while the
     * interstitial loads.
     */
    public ProgressDialog progressDialog;
    /** Runs the latest-stores wait; onDestroy drops what is still pending. */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        app = MyApplication.getInstance();

        progressDialog = new ProgressDialog(this);

        signInText = findViewById(R.id.txt_signin);
        addStoreButton = findViewById(R.id.btn_add_store);
        latestStoresButton = findViewById(R.id.btn_latest_stores);
        nativeAdTemplate = findViewById(R.id.native_ad_template);
        mainLayout = findViewById(R.id.home_main_layout);
        nativePlaceholder = findViewById(R.id.native_placeholder);
        loadingText = findViewById(R.id.txt_native_loading);

        boolean userSignedIn = app.isLoggedIn();

        // The same login state later decides whether tapping the link opens sign-in or the logout
        // dialog.
        String linkText = userSignedIn ?
                getResources().getString(R.string.homeSignout) : getResources().getString(R.string.homeSignin);
        // Wrapping the text in u tags and parsing it with Html.fromHtml makes the link render
        // underlined.
        signInText.setText(Html.fromHtml("<u>" + linkText + "</u>"));

        // The flags are compared with the string "1", so any other value counts as off. One ad
        // request serves both the home placement and the exit dialog shown on back press.
        if (AppConfig.adsNativeHome.equals("1") || AppConfig.adsNativeExit.equals("1")) {

            // With the home flag on, the loading text is shown and the main layout keeps its
            // layout-defined visibility. With only the exit flag on, the main layout is shown at
            // once.
            if (AppConfig.adsNativeHome.equals("1")) {
                loadingText.setVisibility(View.VISIBLE);

                // onCreate already runs on the UI thread, so runOnUiThread executes this runnable
                // immediately rather than queueing it.
                runOnUiThread(new NativeLoadingRunnable(this));
            } else {
                mainLayout.setVisibility(View.VISIBLE);
            }

            // Build the native ad loader and request an ad
            String nativeAdUnitId = getString(R.string.admob_native_id);
            // Both listeners receive this activity so they can act on its public views and fields
            // when the ad finishes or fails.
            HomeNativeAdListener adListener = new HomeNativeAdListener(this);
            HomeNativeAdLoadedListener nativeAdLoadedListener = new HomeNativeAdLoadedListener(this);
            AdLoader adLoader = new AdLoader.Builder(this, nativeAdUnitId)
                    .withAdListener(adListener)
                    .forUnifiedNativeAd(nativeAdLoadedListener)
                    .build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // The load is asynchronous, and its result arrives only through the two listeners
            // above.
            adLoader.loadAd(adRequest);

        } else {
            mainLayout.setVisibility(View.VISIBLE);
        }

        addStoreButton.setOnClickListener(this);
        latestStoresButton.setOnClickListener(this);
        signInText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the id of the tapped view; ids not listed do nothing.
        switch (view.getId()) {
            case R.id.btn_add_store:
                // Login is checked again at tap time, so a sign-in made after onCreate is honoured
                // here.
                if (app.isLoggedIn()) {
                    intent = new Intent(this, MainActivity.class);
                    // MainActivity opens AddStoreFragment when it sees this value and no review
                    // id.
                    intent.putExtra("as_extra", "home_activity_extra");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Please sign-up for add store", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_latest_stores:
                Log.e(tag, "CO_ADS_LOGIN: " + AppConfig.adsInterstitial);
                // The interstitial path needs both the config flag and
                // Tracker.shouldShowImpression. If either is false, MainActivity opens with no
                // wait.
                if (AppConfig.adsInterstitial.equals("1") && Tracker.shouldShowImpression()) {
                    // A new interstitial is built on every tap, replacing any earlier reference.
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                    interstitialAd.setAdListener(new HomeInterstitialListener(this));

                    // On a freshly built ad these checks all pass, so each tap starts a new load.
                    if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    // The dialog cannot be cancelled, so the user waits until the delayed task
                    // dismisses it.
                    progressDialog.setTitle("Please wait");
                    progressDialog.setMessage("Ad Loading.....");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The task waits a fixed 6000 ms rather than reacting to the load finishing.
                    // After that it shows the ad if one is loaded, or opens MainActivity.
                    // resetImpressionTime runs in both cases.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Tracker.resetImpressionTime();

                            // Whether the ad is loaded is checked only when the delay ends; an ad
                            // that finishes loading later is not shown.
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                progressDialog.dismiss();
                                interstitialAd.show();
                                // The counter is reset to 1 only when it equals the parsed limit.
                                // For example, with limit "3", a counter of 3 becomes 1 and a
                                // counter of 2 stays 2. A non-numeric limit makes parseInt throw
                                // NumberFormatException.
                                AppConfig.adCounter = AppConfig.adCounter == Integer
                                        .parseInt(AppConfig.adCounterLimit) ? 1 : AppConfig.adCounter;
                            } else {
                                progressDialog.dismiss();
                                // openMainActivity passes no extras, so MainActivity falls through
                                // to its HomeFragment branch.
                                openMainActivity();
                            }
                        }
                    }, 6000);
                } else {
                    openMainActivity();
                }
                break;
            case R.id.txt_signin:
                if (!app.isLoggedIn()) {
                    intent = new Intent(getApplicationContext(), SignInActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.menu_logout));
                    builder.setMessage(getString(R.string.logout_msg));
                    // Yes and No are handled by listener objects that receive this activity.
                    builder.setPositiveButton(android.R.string.yes, new HomeLogoutListener(this));
                    builder.setNegativeButton(android.R.string.no, new HomeDialogDismissListener(this));
                    builder.show();
                }
                break;
        }
    }

    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The dialog gets null when the exit flag is off, and also when nativeAd was never set.
        boolean showExitAd = AppConfig.adsNativeExit.equals("1");

        new RateAppDialog(this, showExitAd ? nativeAd : null).show();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so the 6000 ms task cannot dismiss the
        // dialog or start an activity after destroy.
        handler.removeCallbacksAndMessages(null);

        // The native ad is released through destroy(). The interstitial reference is only dropped.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
