package app.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Small helpers the screens and adapters share.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** Inflates a layout with the inflater of {@code parent}'s context. */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // Only parent's context is used. The view is attached to root only when attachToRoot is
        // true, and root need not be parent.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /** A StringBuilder that starts with {@code text}. */
    public static StringBuilder newBuilder(String text) {
        // A null text throws NullPointerException.
        return new StringBuilder(text);
    }

    /** The metrics of {@code display}. */
    public static DisplayMetrics getDisplayMetrics(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object passed in rather than returning one.
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Shows {@code dialog} and returns a main-thread Handler, on which the caller posts what is to
     * happen once the wait is over.
     */
    public static Handler showAndGetHandler(ProgressDialog dialog) {
        // The dialog is shown before the Handler is made. Nothing here dismisses it, so the posted
        // work has to.
        dialog.show();
        return new Handler(Looper.getMainLooper());
    }

    /** Sets {@code view}'s text to the string resource {@code resId}. */
    public static void setStringText(Fragment fragment, int resId, TextView view) {
        // getString throws IllegalStateException when the fragment is not attached.
        view.setText(fragment.getString(resId));
    }
}
