/*
 * Sends a password-reset request for an e-mail address typed into a form. The button's click
 * handler validates the address and checks the network before calling sendRequest. sendRequest
 * builds a POST whose progress listener drives progressDialog and whose JSON handler shows the
 * server's msg. The form closes itself only when the answer reports success.
 */
package com.online.shoppingchina;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.tracking.AppConfig;
import app.tracking.NetworkUtils;

import androidx.appcompat.app.AppCompatActivity;

import http.request.HttpRequest;
import http.request.RequestListener;
import http.response.JsonResponseHandler;
import http.retry.RetryPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Forgot password" form, opened from the sign-in screen: posts the e-mail address to the
 * backend's forgot-password call and shows its answer.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    public static final String TAG = ForgotPasswordActivity.class.getSimpleName();

    public EditText emailEdit;
    public Button sendButton;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        progressDialog = new ProgressDialog(this);
        emailEdit = findViewById(R.id.edt_forgot_email);
        sendButton = findViewById(R.id.button_forgot_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means stray spaces around a pasted address do not fail the
                // pattern below.
                String email = emailEdit.getText().toString().trim();
                // An invalid address sends nothing: focus moves to the field and its error text is
                // set, so the user can correct it in place.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailEdit.requestFocus();
                    emailEdit.setError(getString(R.string.forgot_invalid_email));
                } else if (NetworkUtils.isConnected(ForgotPasswordActivity.this)) {
                    sendRequest(email);
                } else {
                    showToast(getString(R.string.conne_msg1));
                }
            }
        });
    }

    /** POSTs the e-mail address (user_email, as sign-up sends it); the answer's msg is shown. */
    public void sendRequest(String email) {
        HttpRequest request = HttpRequest.create("http://shop-api.example/apps/post/forgot-password");
        request.setMethod("POST");
        request.timeout = 120000;
        // A RetryPolicy is set only here among the shown requests.
        request.retryPolicy = new RetryPolicy(2);
        request.addParam("user_email", email);
        request.progressListener = new RequestListener() {
            @Override
            public void onStart() {
                progressDialog.setMessage(getString(R.string.loading));
                // A cancelable dialog lets the user dismiss the wait early. onFinish still calls
                // dismiss, so both paths end with the dialog hidden.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        };
        request.responseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONObject object = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                // AppConfig.success is a shared static that other answer handlers, such as
                // sign-up's, also write. This overwrites whatever they left there.
                AppConfig.success = object.getInt("success");
                showToast(object.getString("msg"));
                // A zero success keeps the form open with the message shown, so the address can be
                // retried. Any other value closes the screen and returns to sign-in.
                if (AppConfig.success != 0) {
                    finish();
                }
            }

            @Override
            public void onError(JSONException error) {
                error.printStackTrace();
            }
        };
        request.execute();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
