package com.online.shoppingchina;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * "Update your app" screen, opened by the splash when the server's app version is newer than
 * this one: shows the new version (extra "version_name") and a button to the app's store page.
 */
public class UpdateYourApp extends AppCompatActivity {

    public TextView versionText;
    public Button updateButton;
    public String versionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_your_app);

        versionName = getIntent().getStringExtra("version_name");
        versionText = findViewById(R.id.txt_update_version);
        updateButton = findViewById(R.id.btn_update_app);

        // A missing extra shows as an empty version, so the message never reads "null".
        versionText.setText(getString(R.string.update_message, versionName == null ? "" : versionName));
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStorePage(UpdateYourApp.this);
            }
        });
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is there.
     */
    public static void openStorePage(Context context) {
        // The running app's own package, so the store page is always this app's page.
        String packageName = context.getPackageName();
        // The market: scheme opens only in a store app. Without one, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Web fallback. If nothing handles this URL either, its exception leaves the method.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
