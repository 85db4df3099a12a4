package com.online.shoppingchina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does, against a running backend stand-in (-Dserver.url=...): the launcher
 * activity, then each screen it starts, and saves a PNG of the screen it lands on as target/launch.png.
 * Run by name (see the README); it is not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Fails at once with a hint, rather than waiting on screens that cannot load without a
        // backend.
        assertNotNull("set -Dserver.url to the running backend stand-in", System.getProperty("server.url"));
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most five hops, so screens that keep starting one another cannot loop forever.
        for (int step = 0; step < 5; step++) {
            Activity current = activity;
            // The lambda needs an effectively final copy because activity is reassigned on each
            // hop.
            AppTestBase.waitUntil("the next screen", () -> current.isFinishing()
                    || shadowOf(current).peekNextStartedActivity() != null);
            // Unlike peek, this takes the intent off the queue. Null means the screen finished
            // without starting another, and the walk stops there.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            AppTestBase.waitUntil("the screen to settle", () -> true);
            // A screen that starts nothing straight away is the one the app lands on.
            if (shadowOf(activity).peekNextStartedActivity() == null) {
                break;
            }
        }
        // The view is measured and laid out at a fixed 1080x1920, so the PNG always has that size.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Landed on " + activity.getClass().getSimpleName() + "; screen saved as target/launch.png");
    }
}
