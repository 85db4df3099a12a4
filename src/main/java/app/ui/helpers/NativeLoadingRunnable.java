package app.ui.helpers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.online.shoppingchina.HomeActivity;

/**
 * Loading state of the home screen's native ad, started when HomeActivity shows its loading text.
 * The screen waits LOADING_TIMEOUT for the ad; if none has come by then, the loading text is
 * hidden and the main layout shown, so the home screen goes on without an ad.
 */
public class NativeLoadingRunnable implements Runnable {

    /** How long the home screen waits for its native ad, in milliseconds. */
    public static final long LOADING_TIMEOUT = 6000;

    public final HomeActivity activity;
    /**
     * False until the first run. The object posts itself, so its second run takes the timeout
     * branch.
     */
    public boolean waiting;

    public NativeLoadingRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!waiting) {
            // First run: start the wait.
            waiting = true;
            // Posted to the main looper, so the timeout touches the views on the main thread.
            // Later runs only repeat the check, since waiting stays true and no new wait starts.
            new Handler(Looper.getMainLooper()).postDelayed(this, LOADING_TIMEOUT);
            return;
        }
        // The wait is over: without an ad (and if nothing showed the main layout yet) the screen
        // goes on without one.
        if (!activity.isDestroyed() && activity.nativeAd == null
                && activity.mainLayout.getVisibility() != View.VISIBLE) {
            activity.loadingText.setVisibility(View.GONE);
            activity.mainLayout.setVisibility(View.VISIBLE);
        }
    }
}
