/*
 * Signs a user in with email and password, or lets them skip straight to the main screen, possibly
 * after an interstitial ad. Tapping log in runs the Saripaar Validator over the annotated fields;
 * on success onValidationSucceeded builds a login URL and runs LoginTask, whose parsed
 * AppConfig.loginSuccess decides between an error toast and saving the login, optionally posting
 * the device id, recording the login time and opening MainActivity. The skip path loads an ad when
 * AppConfig.coAdsLogin is "1" and Tracker allows an impression, waits six seconds behind a
 * blocking dialog, then shows the ad if loaded or opens the main screen. onStop and onDestroy
 * dismiss the dialog and drop the pending wait.
 */
package com.online.shoppingchina;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import app.tracking.AppConfig;
import app.tracking.NetworkUtils;
import app.tracking.Tracker;
import app.shopping.ui.callbacks.DeviceUpdateResponseHandler;
import app.shopping.ui.callbacks.SignInInterstitialListener;
import http.request.HttpRequest;
import http.retry.RetryPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity implements ValidationListener {

    public static String TAG = SignInActivity.class.getSimpleName();
    public MyApplication app;
    public TextView forgotText, signUpText;

    /**
     * Rule order runs across both fields: Required(1) and Email(2) on the email, then Required(3),
     * Password(4) and TextRule(5) on the password; onValidationFailed receives a single failing
     * view and rule.
     */
    @Email(message = "Please Check and Enter a valid Email Address", order = 2)
    @Required(order = 1)
    public EditText emailEdit;
    public Validator validator;

    /**
     * minLength 6 means a five-character password such as "abc12" fails with "Enter a Password
     * Correctly".
     */
    @Password(message = "Enter a Valid Password", order = 4)
    @Required(order = 3)
    @TextRule(message = "Enter a Password Correctly", minLength = 6, order = 5)
    public EditText passwordEdit;

    public Button logInButton, skipButton;
    public InterstitialAd interstitialAd;
    public ProgressDialog progressDialog;
    /** Runs the skip button's wait; onDestroy drops what is still pending. */
    public final Handler handler = new Handler();
    /**
     * Filled from the form and from LoginTask's parsed response; they persist across attempts
     * because they are activity fields.
     */
    public String email, password, userName, message, userId, userDeviceId, userImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        app = MyApplication.getInstance();
        progressDialog = new ProgressDialog(SignInActivity.this);
        emailEdit = findViewById(R.id.edt_email);
        passwordEdit = findViewById(R.id.edt_password);
        logInButton = findViewById(R.id.button_log_in);
        skipButton = findViewById(R.id.button_skip);
        forgotText = findViewById(R.id.text_forgot);
        signUpText = findViewById(R.id.text_sign_up);

        // The click only triggers validation; the network request starts in onValidationSucceeded.
        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });

        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignInActivity.this, CountryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG,""+"CO_ADS_LOGIN: "+AppConfig.coAdsLogin);
                // Any value other than "1" skips the ad logic entirely and opens the main screen.
                if(AppConfig.coAdsLogin.equals("1")) {

                    // show interstitial ads
                    if (Tracker.shouldShowImpression()) {
                        // A new ad object and listener are created on every skip tap.
                        interstitialAd = new InterstitialAd(SignInActivity.this);
                        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                        interstitialAd.setAdListener(new SignInInterstitialListener(SignInActivity.this));
                        if (interstitialAd != null) {
                            // A load is requested only when this ad is neither loading nor already
                            // loaded.
                            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                interstitialAd.loadAd(adRequest);
                            }
                        }
                        // The non-cancelable dialog blocks input during the wait; when no ad
                        // loaded it is not dismissed in the runnable, and onStop dismisses it once
                        // openMainActivity leaves the screen.
                        progressDialog.setTitle("Please wait");
                        progressDialog.setMessage("Ad Loading.....");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The impression time is reset whether or not the ad ends up
                                // showing.
                                Tracker.resetImpressionTime();
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    progressDialog.dismiss();
                                    interstitialAd.show();
                                    // The count is reset to 1 only when it equals the parsed
                                    // limit: with limit "3", a count of 3 becomes 1 and 2 stays 2.
                                    // A non-numeric limit makes parseInt throw
                                    // NumberFormatException. After showing the ad, this runnable
                                    // does not open the next screen itself.
                                    AppConfig.interstitialCount = AppConfig.interstitialCount == Integer.parseInt(AppConfig.interstitialLimit) ? 1 : AppConfig.interstitialCount;
                                } else openMainActivity();
                            }
                        }, 6 * 1000);

                    }else openMainActivity();

                } else  openMainActivity();
            }
        });

        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignInActivity.this, ForgotPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        validator = new Validator(this);
        validator.setValidationListener(this);

    }

    @Override
    public void onStop() {
        // Dismissing here keeps the skip dialog from outliving the visible activity window.
        progressDialog.dismiss();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending runnable, including the six-second wait, so it cannot show an ad or
        // start MainActivity after destruction.
        handler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public void onValidationSucceeded() {
        email = emailEdit.getText().toString();
        password = passwordEdit.getText().toString();

        // checking is internet is available or not
        if (NetworkUtils.isConnected(this)) {
            String url = "https://shop-api.example/apps/get/user-login&app_id=YOUR_APP_ID&user_e=" + Uri.encode(email) + "&user_p=" + Uri.encode(password);
            new LoginTask().execute(url);
        } else {
            showToast(getString(R.string.conne_msg1));
        }
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Only the first failing rule reaches here; its message is shown as the field's error and
        // the field takes focus.
        String message = failedRule.getFailureMessage();
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoginTask extends AsyncTask<String, Void, String> {
        /**
         * A fresh dialog is created for each task run in onPreExecute.
         */
        public ProgressDialog loginDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loginDialog = new ProgressDialog(SignInActivity.this);
            loginDialog.setMessage("Loading...");
            loginDialog.setCancelable(false);
            loginDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            return NetworkUtils.getResponse(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }

            if (result != null && result.length() != 0) {
                try {
                    JSONArray data = new JSONObject(result).getJSONArray("SHOPPING_APP");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        // An element with "msg" carries a message and success flag; one without it
                        // carries the user record, and later elements overwrite earlier values.
                        if (object.has("msg")){
                            message = object.getString("msg");
                            AppConfig.loginSuccess = object.getInt("success");
                        }

                        else {
                            AppConfig.loginSuccess = object.getInt("success");
                            userId = object.getString("user_id");
                            userDeviceId = object.getString("user_device_id");
                            userName = object.getString("user_name");
                            userImage = object.getString("user_image");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure, including a missing "success" key, is treated as a failed
                    // login with the no-data message.
                    AppConfig.loginSuccess = 0;
                    message = getString(R.string.nodata);
                }

                // Only 0 counts as failure; any other value is treated as success. With an empty
                // array neither branch above runs, so the static flag keeps its previous value.
                if (AppConfig.loginSuccess == 0) {
                    showToast("Opps. \n"+message+"");
                } else {
                    // Marks the app as logged in and stores the id, name and image from the
                    // response with the email the user typed.
                    app.setIsLogin(true);
                    app.saveLogin(userId,userName,email,userImage);
                    // When the server's stored device id differs from this device's id, the new id
                    // is posted with a 120-second timeout and RetryPolicy(2); the request is not
                    // awaited, so navigation below proceeds at once.
                    if(!userDeviceId.equals(AppConfig.deviceId)){

                        HttpRequest req = HttpRequest.create("http://shop-api.example/apps/post/update-profile&user_id="+userId+"&user_device_info=yes");
                        req.setMethod("POST");
                        req.timeout = 120000;
                        req.retryPolicy = new RetryPolicy(2);
                        req.addParam("user_device_id", AppConfig.deviceId);
                        req.responseHandler = new DeviceUpdateResponseHandler(SignInActivity.this);
                        req.execute();
                    }
                    // Records the login time in seconds via Tracker.
                    app.setLoginTime(Tracker.currentTimeSeconds());
                    startActivity(new Intent(SignInActivity.this, MainActivity.class));
                    // Finishing removes the sign-in screen so back from MainActivity does not
                    // return to it.
                    finish();
                }

            } else {
                showToast(getString(R.string.nodata));
            }
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public  void openMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity lower in the task, and finish drops this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through the dispatcher so any registered callbacks run before
        // default handling.
        getOnBackPressedDispatcher().onBackPressed();
    }

}
