/*
 * Registers a new account once a country has been chosen and the form passes validation. The
 * country id and name arrive as "coun_id" and "coun_name" intent extras; tapping the country label
 * opens CountryActivity, and the sign-up button does the same while no country id is set. After
 * the Saripaar Validator accepts name, email and password, onValidationSucceeded posts the form to
 * the add-profile endpoint, handing progress and the response to SignUpProgressListener and
 * SignUpResponseHandler with this activity. The sign-in link goes back to SignInActivity.
 */
package com.online.shoppingchina;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import app.tracking.NetworkUtils;
import app.shopping.ui.callbacks.SignUpProgressListener;
import app.shopping.ui.callbacks.SignUpResponseHandler;
import http.request.HttpRequest;
import http.retry.RetryPolicy;

public class SignUpActivity extends AppCompatActivity implements ValidationListener {

    public Button signUpButton;
    public TextView signInText, countryText;
    public ProgressDialog progressDialog;
    public MyApplication app;
    public String countryId, countryName, name, email, password, userId;
    public Validator validator;

    /**
     * The name must be present, then 3 to 35 characters after trimming: "  Al " trims to "Al",
     * length 2, and fails with "Enter Valid Full Name".
     */
    @Required(order = 1)
    @TextRule(maxLength = 35, message = "Enter Valid Full Name", minLength = 3, order = 2, trim = true)
    public EditText nameEdit;
    @Email(message = "Please Check and Enter a valid Email Address", order = 4)
    @Required(order = 3)
    public EditText emailEdit;
    /**
     * Password rules run after the email's, ending with a six-character minimum at order 7.
     */
    @Password(message = "Enter a Valid Password", order = 6)
    @Required(order = 5)
    @TextRule(message = "Enter a Password Correctly", minLength = 6, order = 7)
    public EditText passwordEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        app = MyApplication.getInstance();
        progressDialog = new ProgressDialog(SignUpActivity.this);
        nameEdit = findViewById(R.id.edt_name);
        emailEdit = findViewById(R.id.edt_email);
        passwordEdit = findViewById(R.id.edt_password);
        countryText = findViewById(R.id.txt_selected_city);
        signUpButton = findViewById(R.id.button_sign_up);
        signInText = findViewById(R.id.text_sign_in);

        // The label starts as the bold, underlined change-city text and is replaced below only
        // when a country was passed in.
        countryText.setText(Html.fromHtml("<b><u>" + getResources().getString(R.string.change_city)
                + "</u></b>"));

        Intent intent = getIntent();

        // Both extras must be present; if either is missing countryId stays null and the sign-up
        // button redirects to the country picker.
        if (intent.getStringExtra("coun_id") != null && intent.getStringExtra("coun_name") != null) {
            countryId = intent.getStringExtra("coun_id");
            countryName = intent.getStringExtra("coun_name");
            // formatText only changes the displayed name; the raw countryId is what gets sent.
            String displayName = app.formatText(this.countryName);
            countryText.setText(Html.fromHtml("<b><u>" + displayName + "</u></b>"));
        }

        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignUpActivity.this, CountryActivity.class);
                startActivity(intent);
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a country the validator is never run; the user gets a toast and the
                // picker instead.
                if (countryId == null) {
                    Toast.makeText(SignUpActivity.this, "Please select the country!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(SignUpActivity.this, CountryActivity.class);
                    startActivity(intent);
                } else {
                    validator.validate();
                }
            }
        });

        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP returns to an existing SignInActivity lower in the task rather than
                // stacking a new one.
                final Intent intent = new Intent(getApplicationContext(), SignInActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {


        // checking is internet is available or not
        if (NetworkUtils.isConnected(this)) {

            // Fields are read only after validation passed and connectivity was confirmed.
            name = nameEdit.getText().toString();
            email = emailEdit.getText().toString();
            password = passwordEdit.getText().toString();

            // The POST uses a 120-second timeout and RetryPolicy(2), sending the selected country
            // id with the typed name, email and password.
            HttpRequest req = HttpRequest.create("https://shop-api.example/apps/post/add-profile");
            req.setMethod("POST");
            req.timeout = 120000;
            req.retryPolicy = new RetryPolicy(2);
            req.addParam("user_id", "");
            req.addParam("user_app_id", "YOUR_APP_ID");
            req.addParam("user_coun_id", countryId);
            req.addParam("user_name", name);
            req.addParam("user_email", email);
            req.addParam("user_password", password);
            // execute() does not block; what happens after the reply is left to the handlers,
            // which receive this activity.
            req.progressListener = new SignUpProgressListener(SignUpActivity.this);
            req.responseHandler = new SignUpResponseHandler(SignUpActivity.this);
            req.execute();

        } else {
            showToast(getString(R.string.conne_msg1));
        }
    }


    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // Only the first failing rule reaches here; EditText fields get an inline error and focus,
        // any other view a generic toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
