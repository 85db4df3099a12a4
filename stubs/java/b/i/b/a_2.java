package b.i.b;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Minified name of androidx.core.app.ActivityCompat: d = requestPermissions. */
public class a_2 extends ActivityCompat {

    protected a_2() {
    }

    /** requestPermissions(Activity, String[], int). */
    public static void d(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
