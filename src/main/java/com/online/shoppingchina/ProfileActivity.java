/*
 * Shows the signed-in user's profile by fetching it from a remote API and filling text views and
 * an avatar image. onCreate binds the views and, only when the network is reachable, starts
 * LoadProfileTask with a URL built from the application's current user id; otherwise it shows a
 * connection toast and the views stay empty. The task hides the scroll view behind a progress bar
 * while the request runs on a background thread, then parses the "SHOPPING_APP" array on the main
 * thread. The options menu handles back navigation, a logout confirmation dialog and a jump to the
 * edit screen.
 */
package com.online.shoppingchina;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import app.tracking.NetworkUtils;
import app.shopping.ui.callbacks.ProfileDialogDismissListener;
import app.shopping.ui.callbacks.ProfileLogoutListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.squareup.picasso.Picasso;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Views are public fields so the inner LoadProfileTask can update them from onPostExecute;
     * they are null until onCreate has run findViewById.
     */
    public ShapedImageView profileImage;
    public TextView nameText, emailText, countryText, createdText, phoneText, genderText;
    public ScrollView scrollView;
    public ProgressBar progressBar;
    public MyApplication app;
    public Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_profile));
        setSupportActionBar(toolbar);

        // The support action bar can be null depending on the theme, so the up-button setup is
        // guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        app = MyApplication.getInstance();

        profileImage = findViewById(R.id.image_profile);
        nameText = findViewById(R.id.text_name);
        emailText = findViewById(R.id.text_email);
        phoneText = findViewById(R.id.text_phone);
        countryText = findViewById(R.id.text_country);
        genderText = findViewById(R.id.txt_gender);
        createdText = findViewById(R.id.text_user_created);
        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressBar1);

        Log.e("",""+"USER ID: "+app.getCurrentUserId());
        // The profile is requested once per onCreate; with no connection only the toast appears
        // and nothing retries later.
        if (NetworkUtils.isConnected(this)) {
            String url = "http://shop-api.example/apps/get/user-profile&user_id=" + app.getCurrentUserId();
            new LoadProfileTask().execute(url);
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        AlertDialog.Builder builder;
        int id = item.getItemId();

        // Handled items fall through to return true; any other id is passed to the superclass so
        // its default handling still runs.
        switch (id) {

            case android.R.id.home:
                onBackPressed();
                break;

            // Logout is not immediate: the positive button runs ProfileLogoutListener and the
            // negative one ProfileDialogDismissListener, both given this activity.
            case R.id.menu_logout:
                builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle(getString(R.string.menu_logout));
                builder.setMessage(getString(R.string.logout_msg));
                builder.setPositiveButton(android.R.string.yes, new ProfileLogoutListener(ProfileActivity.this));
                builder.setNegativeButton(android.R.string.no, new ProfileDialogDismissListener(ProfileActivity.this));
                builder.show();
                break;

            case R.id.menu_edit:
                Intent intentEdit = new Intent(ProfileActivity.this, EditProfileActivity.class);
                // With CLEAR_TOP, if an EditProfileActivity already sits lower in the task, the
                // activities above it are cleared instead of stacking a second copy.
                intentEdit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentEdit);
                break;


            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * The task is a non-static inner class so it can reach the activity's views, which is what the
     * lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadProfileTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }


        @Override
        public String doInBackground(String... params) {

            // Runs off the main thread; params[0] is the URL from onCreate, and onPostExecute
            // treats a null or empty response as no data.
            return NetworkUtils.getResponse(params[0]);
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // The spinner is hidden before parsing so the scroll view becomes visible even when
            // parsing fails below.
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            if (result != null && result.length() != 0) {
                try {
                    // Expects a body shaped like {"SHOPPING_APP":[{...}]}; a missing key throws
                    // JSONException, caught below.
                    JSONArray dataArray = new JSONObject(result).getJSONArray("SHOPPING_APP");
                    Log.e("ProfileActivity","DATA: "+dataArray);

                    // Every element writes into the same views, so with several entries the last
                    // one wins.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject profile = dataArray.getJSONObject(i);

                        nameText.setText(profile.getString("user_name"));
                        emailText.setText(profile.getString("user_email"));
                        countryText.setText(profile.getString("user_coun_name"));
                        createdText.setText(profile.getString("user_created_at"));
                        // An empty phone string shows a placeholder text instead. getString throws
                        // on a missing key, so fields set before the failing one keep their new
                        // values and later ones, including the image, are skipped.
                        phoneText.setText(!profile.getString("user_phone").equals("")?profile.getString("user_phone"):"Update Mobile Number");
                        genderText.setText(profile.getString("user_gender"));

                        // Picasso is only asked to load when the image string is non-empty; no
                        // completion callback is passed.
                        if (!profile.getString("user_image").isEmpty()) {
                            Picasso.with(ProfileActivity.this)
                                    .load(profile.getString("user_image"))
                                    .into(profileImage, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(ProfileActivity.this, getString(R.string.nodata), Toast.LENGTH_LONG).show();
            }
        }
    }



}
