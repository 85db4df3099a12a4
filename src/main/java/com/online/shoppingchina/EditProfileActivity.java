/*
 * Lets the signed-in user view and change their profile. onCreate asks for storage permissions,
 * then a background task fetches the profile, fills the form and the gender spinner, and only then
 * requests the country list. The save menu item runs the annotation-based Validator. When
 * validation passes, onValidationSucceeded posts the form, adding the image file only if one was
 * picked. Picking goes through the document picker under request code 2296, which sets imagePath
 * and imageChanged for the save step. Saving needs the countries list to be filled and the gender
 * spinner to have a selection; both exist only after a successful profile load.
 */
package com.online.shoppingchina;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import app.shopping.ui.callbacks.EditProfileRequestListener;
import app.shopping.ui.callbacks.SignOutClickListener;
import app.core.tracking.ImagePathResolver;
import app.shopping.ui.callbacks.EditProfileDialogDismissListener;
import app.tracking.NetworkUtils;
import com.squareup.picasso.Picasso;
import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;
import app.model.Country;
import app.shopping.ui.callbacks.EditProfileUploadListener;
import app.shopping.ui.callbacks.CountryListCallback;
import app.shopping.ui.callbacks.SilentRequestListener;
import app.shopping.ui.callbacks.ProfileUpdateCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ValidationListener so the Validator created in onCreate reports back through
 * onValidationFailed and onValidationSucceeded.
 */
public class EditProfileActivity extends AppCompatActivity implements ValidationListener {
    /**
     * Content view, hidden while the profile is loading
     */
    public ScrollView scrollView;
    /**
     * Progress bar for loading data
     */
    public ProgressBar progressBar;
    /**
     * Button for choosing a new profile image
     */
    public TextView chooseImageButton;
    /**
     * Preview of the picked image; it also receives the profile image URL when the profile loads.
     */
    public ImageView featuredImage;
    /**
     * Gets the stored profile image only at load time; picking a new image changes only
     * featuredImage.
     */
    public ShapedImageView profileImage;
    /**
     * Saving uses the country spinner's selected position as an index into countries, so its
     * adapter must list countries in the same order as that list.
     */
    public Spinner countrySpinner,genderSpinner;
    // Log tag
    public static String TAG = EditProfileActivity.class.getSimpleName();
    // Progress dialog
    public ProgressDialog progressDialog;
    /**
     * These hold a snapshot of the text fields, taken when a save starts; selectedGender comes
     * from the loaded profile and picks the initial spinner item.
     */
    public String name,email,password,phone,selectedGender;
    /**
     * The Saripaar order values set the check sequence: the name must be present, then 3 to 35
     * characters after trimming.
     */
    @Required(order = 1)
    @TextRule(maxLength = 35, message = "Enter Valid Full Name", minLength = 3, order = 2, trim = true)
    public EditText nameField;
    /**
     * Presence is checked at order 3, before the email format check at order 4.
     */
    @Email(message = "Please Check and Enter a valid Email Address", order = 4)
    @Required(order = 3)
    public EditText emailField;
    /**
     * The password has no validation rule, so whatever it holds, including an empty string, is
     * sent on save.
     */
    public EditText passwordField;
    /**
     * A minimum length of 0 lets an empty phone number pass; only values over 14 characters fail.
     */
    @TextRule(maxLength = 14, message = "Enter valid Phone Number", minLength = 0, order = 8)
    public EditText phoneField;
    /**
     * Both are set from the loaded profile. imageId is sent back as user_image_id and stays 0 if
     * no profile was parsed.
     */
    public int countryId,imageId;
    /**
     * File system path resolved from the picked image's URI; it is null when no path can be
     * resolved.
     */
    public String imagePath;
    public Validator validator;
    /**
     * Toolbar showing the screen title
     */
    public Toolbar toolbar;
    /**
     * Application Session for login, user data
     */
    public MyApplication appSession;
    /**
     * Country names
     */
    public ArrayList<String> countryNames;
    /**
     * Countries for update user country
     */
    public ArrayList<Country> countries;
    /**
     * Loaded gender strings are matched against these entries ignoring case, so a stored "female"
     * selects "Female".
     */
    public static final String[] GENDER_OPTIONS = {"No Preference", "Male", "Female", "Other"};
    /**
     * Grows on every permission result for request code 101; the retry dialog re-requests the
     * whole list.
     */
    public ArrayList<String> deniedPermissions = new ArrayList<>();
    public ArrayList<String> requiredPermissions = new ArrayList<>();
    /**
     * Assigned in onCreate to the permissions that were missing at launch, and re-checked when the
     * result arrives.
     */
    public ArrayList<String> pendingPermissions ;
    /**
     * Set only after a pick whose path resolved; it decides whether a file part is added to the
     * save request.
     */
    public boolean imageChanged = false;


    public EditProfileActivity() {
    }

    public final boolean hasPermission(String permission) {
        // Before Android M, permissions are granted at install time, so they are reported as held.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED : true;
    }

    /**
     * Display toast message
     *
     * @param message
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> error) {
        String message = error.getFailureMessage();
        // An EditText gets focus and an inline error with the rule's message; any other failing
        // view only produces a toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    @SuppressLint("ShowToast")
    public void onActivityResult(int reqCode, int resCode, Intent result) {
        super.onActivityResult(reqCode, resCode, result);
        // Image chosen from the document picker
        if (reqCode == 2296 && resCode == Activity.RESULT_OK && null != result) {
            Uri uri = result.getData();
            // The preview loads from the URI before the path check, so it appears even when no
            // path can be resolved.
            Picasso.with(this).load(uri).into(featuredImage, null);
            // The upload builds a File, so a path is needed rather than the content URI.
            imagePath = ImagePathResolver.getPath(this, uri);
            if (imagePath == null) {
                Toast.makeText(this, "Please select valid image!", Toast.LENGTH_LONG).show();
            } else {
                Log.e(TAG, "PATH: " + imagePath);
                imageChanged=true;
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Find the toolbar view inside the activity layout
        toolbar = findViewById(R.id.toolbar);
        // Set the toolbar title
        toolbar.setTitle(getString(R.string.menu_edit_profile));
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Show the back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        requiredPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (!hasPermission(permission)) {
                missingPermissions.add(permission);
            }
        }
        // Only permissions missing at launch are requested. Code 101 routes the answer to
        // onRequestPermissionsResult.
        pendingPermissions = missingPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && missingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 101);
        }
        // Get Application level data
        appSession = MyApplication.getInstance();
        countryNames = new ArrayList<>();
        countries = new ArrayList<>();
        // Initializing elements
        nameField = findViewById(R.id.edt_name);
        emailField = findViewById(R.id.edt_email);
        passwordField = findViewById(R.id.edt_password);
        phoneField = findViewById(R.id.edt_phone);
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar1);
        progressDialog = new ProgressDialog(this);
        chooseImageButton = findViewById(R.id.btnChooseFeatured);
        featuredImage = findViewById(R.id.imageFeatured);
        profileImage = findViewById(R.id.image_profile);
        countrySpinner = findViewById(R.id.spCountry);
        genderSpinner = findViewById(R.id.spGender);
        // Loading data from APIs
        if (NetworkUtils.isConnected(this)) {
            // The profile URL carries the current user id. The task hides the form until the
            // response is handled.
            new ProfileLoadTask().execute("http://api.example/apps/get/user-profile&user_id=" + appSession.getCurrentUserId());
        } else {
            showToast(getString(R.string.conne_msg1));
        }
        chooseImageButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Notifies observers that the roots of this document provider authority changed
                // before the picker opens.
                getContentResolver().notifyChange(DocumentsContract.buildRootsUri("com.online.shoppingchina.LocalStorageProvider.documents"), null, false);
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.chooser_title));
                try {
                    // If no app can handle the chooser, the failure is only logged and nothing is
                    // picked.
                    startActivityForResult(chooserIntent, 2296);
                } catch (ActivityNotFoundException ane){
                    Log.e(TAG, "Something wrong image selection: " + ane);
                }
            }
        });
        // validate() runs from the save menu item and reports the first failing rule or success to
        // this activity.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        // Getting the save menu item from layout - toolbar
        MenuItem saveItem = menu.getItem(0);
        // Set an icon in the ActionBar
        saveItem.setIcon(R.drawable.ic_save);
        // Return true to display menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_edit:
                // Saving starts only through validation; the request is built in
                // onValidationSucceeded.
                validator.validate();
                break;
            case R.id.menu_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
                builder.setTitle(getString(R.string.menu_logout));
                builder.setMessage(getString(R.string.logout_msg));
                // Alert Dialog Yes button click
                builder.setPositiveButton(android.R.string.yes, new SignOutClickListener(EditProfileActivity.this));
                // Alert Dialog No button click
                builder.setNegativeButton(android.R.string.no, new EditProfileDialogDismissListener(EditProfileActivity.this));
                builder.show();
                break;
            default:
                // Unhandled items go to the superclass; the handled cases fall through to return
                // true to mark the event consumed.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
    @Override
    @SuppressLint("MissingSuperCall")
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            // Grant state is re-read with hasPermission instead of from grantResults.
            for (String permission : pendingPermissions) {
                if (!hasPermission(permission)) {
                    deniedPermissions.add(permission);
                }
            }
            // Only the first denied permission decides whether the rationale dialog appears. If
            // the system suppresses the rationale, for example after "don't ask again", no dialog
            // is shown.
            if (deniedPermissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(deniedPermissions.get(0))) {
                DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The retry uses code 101 again, so its answer comes back to this same
                        // method.
                        ActivityCompat.requestPermissions(EditProfileActivity.this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 101);
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("These permissions are mandatory for the application. Please allow access.");
                builder.setPositiveButton("OK", retry);
                builder.setNegativeButton("Cancel", null);
                builder.create().show();
            }
        }
    }
    @Override
    public void onValidationSucceeded() {
        // Without the loaded profile and country list there is no country or gender to send.
        if (countries.isEmpty() || genderSpinner.getSelectedItem() == null) {
            showToast(getString(R.string.nodata));
            return;
        }
        if (NetworkUtils.isConnected(this)) {
            // Read data from text fields
            name = nameField.getText().toString();
            email = emailField.getText().toString();
            password = passwordField.getText().toString();
            phone = phoneField.getText().toString();
            // The user id goes in both the URL and the user_id form field.
            HttpRequest request = HttpRequest.create("https://api.example/apps/post/update-profile&user_id=" + appSession.getCurrentUserId());
            request.setMethod("POST");
            // The timeout is 120000 milliseconds, which is two minutes.
            request.timeout = 120000;
            request.retryPolicy = new RetryPolicy(2);
            // Form fields of the update request
            request.params.add(new RequestParam("user_id", appSession.getCurrentUserId()));
            request.params.add(new RequestParam("user_app_id", "1015"));
            // For example, spinner position 3 sends the id of countries.get(3). The isEmpty check
            // above guards this lookup when no countries have arrived.
            request.params.add(new RequestParam("user_coun_id", countries.get(countrySpinner.getSelectedItemPosition()).id));
            request.params.add(new RequestParam("user_name", name));
            request.params.add(new RequestParam("user_email", email));
            request.params.add(new RequestParam("user_password", password));
            request.params.add(new RequestParam("user_phone", phone));
            request.params.add(new RequestParam("user_gender", genderSpinner.getSelectedItem().toString()));
            // Always sent, whether or not a new image is attached: either the loaded image id or
            // 0.
            request.addParam("user_image_id", imageId);
            if (imageChanged) {
                Log.e("", "IMAGE: " + Uri.fromFile(new File(imagePath)));
                File file = new File(imagePath);
                try {
                    // Building a file parameter can throw IOException. The save then stops with a
                    // toast and nothing is sent.
                    request.params.add(new RequestParam("file_upload[]", file));
                } catch (IOException ioe){
                    Toast.makeText(this, "Please select valid image!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The upload, progress and response listeners all get this activity so they can update
            // its UI.
            request.uploadListener = new EditProfileUploadListener(this);
            request.progressListener = new EditProfileRequestListener(this);
            request.responseHandler = new ProfileUpdateCallback(this);
            // Send the request
            request.execute();
        }else {
            showToast(getString(R.string.conne_msg1));
        }

    }
    /**
     * Inner AsyncTask, so it holds a reference to the activity and updates its views in
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class ProfileLoadTask extends AsyncTask<String,Void,String>{

        @Override
        public String doInBackground(String... params) {
            // The blocking network call runs off the main thread; its string result goes to
            // onPostExecute.
            return NetworkUtils.getResponse(params[0]);
        }
        @Override
        public void onPreExecute() {
            // Show progress bar
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The form is shown again whatever the outcome, so a failed load leaves empty fields
            // visible.
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if (result != null && result.length() != 0) {
                try {
                    // Expects an object with a SHOPPING_APP array. Every entry overwrites the same
                    // fields, so with several entries the last one wins.
                    JSONArray data = new JSONObject(result).getJSONArray("SHOPPING_APP");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject profile = data.getJSONObject(i);
                        EditProfileActivity.this.countryId = profile.getInt("user_coun_id");
                        EditProfileActivity.this.imageId = profile.getInt("user_image_id");
                        nameField.setText(profile.getString("user_name"));
                        emailField.setText(profile.getString("user_email"));
                        phoneField.setText(profile.getString("user_phone"));
                        selectedGender = profile.getString("user_gender");
                        // A missing key makes getString throw JSONException, which goes to the
                        // catch below; an empty image string skips both image loads.
                        if (!profile.getString("user_image").isEmpty()) {
                            Picasso.with(EditProfileActivity.this).load(profile.getString("user_image")).into(profileImage,null);
                            Picasso.with(EditProfileActivity.this).load(profile.getString("user_image")).into(featuredImage,null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An incomplete profile leaves the form unsaveable rather than saving blanks over it.
                    showToast(getString(R.string.nodata));
                    return;
                }
                // The adapter is set only after a successful parse. After a parse failure the
                // spinner has no adapter, so getSelectedItem is null and onValidationSucceeded
                // refuses to save.
                ArrayAdapter genderAdapter = new ArrayAdapter(EditProfileActivity.this, android.R.layout.simple_spinner_dropdown_item, GENDER_OPTIONS);
                genderSpinner.setAdapter(genderAdapter);
                // Linear search over the options. With no match, no selection is made and the
                // spinner keeps its default first item, "No Preference".
                int position = 0;
                while (true) {
                    if (position >= genderSpinner.getCount()) {
                        break;
                    } else if (genderSpinner.getItemAtPosition(position).toString().equalsIgnoreCase(selectedGender)) {
                        genderSpinner.setSelection(position);
                        break;
                    } else {
                        position++;
                    }
                }
                EditProfileActivity activity = EditProfileActivity.this;
                // The country list is requested only after the profile parses. If it is never
                // requested, countries stays empty and saving is blocked.
                HttpRequest request = HttpRequest.create("http://api.example/apps/get/all-country-list");
                request.setMethod("GET");
                request.timeout = 120000;
                request.progressListener = new SilentRequestListener(activity);
                request.responseHandler = new CountryListCallback(activity);
                request.execute();
            } else {
                showToast(getString(R.string.nodata));
            }
        }
    }
}
