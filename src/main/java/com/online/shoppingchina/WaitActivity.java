/*
 * Holding screen that shows a store image with animated dots for three seconds, then opens the
 * store website in a viewing app and closes. The image URL and website come from the "store_image"
 * and "store_website" extras. A delayed Runnable on the handler does the opening, and onDestroy
 * clears it. Back is ignored, so the timer is the only way off this screen.
 */
package com.online.shoppingchina;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.channguyen.adv.AnimatedDotsView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Objects;

public class WaitActivity extends Activity {
    public ImageView imageView;
    /**
     * Read by the delayed Runnable, which calls length() on it.
     */
    public String storeWebsite;
    public String storeImage;
    /** Runs the delayed opening; onDestroy drops it, so a recreated screen opens the site once. */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        imageView = findViewById(R.id.image);
        AnimatedDotsView animatedDotView = findViewById(R.id.adv_1);
        // Throws a NullPointerException if the layout lacks adv_1.
        Objects.requireNonNull(animatedDotView).startAnimation();

        Intent intent = getIntent();
        storeWebsite = intent.getStringExtra("store_website");
        storeImage = intent.getStringExtra("store_image");
        // The launcher icon stays in place until the store image loads, and no completion callback
        // is registered.
        RequestCreator creator = Picasso.with(this).load(storeImage);
        creator.placeholder(R.mipmap.ic_launcher);
        creator.into(imageView, null);

        // postDelayed counts in milliseconds, so the site opens three seconds after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Open the store website once the delay is over
                if (storeWebsite.length() > 0) {
                    String url = storeWebsite.trim();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    // ACTION_VIEW lets the system pick an app that can open the URL.
                    startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    finish();
                } else {
                    // Nothing to open: the screen closes after the message, as back is ignored.
                    Toast.makeText(WaitActivity.this, "please update website!", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        }, 3000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the delayed opening.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Overridden without calling super, so the Back key does nothing here.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled while waiting
    }
}
