// Minified log helpers of the Google Mobile Ads SDK (stand-in, not rebuilt): q2 logs a warning,
// k2 an error, under the SDK's "Ads" tag.
package d.f.b.b.d;

import android.util.Log;

public class i {

    public static final String TAG = "Ads";

    /** Logs a warning with its cause. */
    public static void q2(String message, Throwable cause) {
        Log.w(TAG, message, cause);
    }

    /** Logs an error with its cause. */
    public static void k2(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }
}
