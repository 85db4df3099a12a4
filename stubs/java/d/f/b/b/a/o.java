// Minified class into which R8 merged the static helpers of several libraries (stand-in, not
// rebuilt): k = Preconditions.checkNotNull, r = MobileAds.initialize, and p/q/s/t = a static
// preferences helper (getInt / getLong / remove / putInt). The preferences live in the app's
// "EsattoApp" file, the file Tracker.resetImpressionTime() writes "lastTimeImpression" into.
package d.f.b.b.a;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class o {

    /** Name of the preferences file behind p/q/s/t. */
    public static final String PREFS_NAME = "EsattoApp";

    /** Minified Preconditions.checkNotNull(reference, message). */
    public static <T> T k(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /**
     * Minified MobileAds.initialize(context, listener). Ads are not rebuilt: nothing is set up and
     * the listener is never called.
     */
    public static void r(Context context, d.f.b.b.a.y.c_2 listener) {
    }

    /** Minified getInt(key): 0 when the key is unset. */
    public static int p(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt(key, 0);
    }

    /** Minified getLong(key): 0 when the key is unset. */
    public static long q(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getLong(key, 0);
    }

    /** Minified remove(key). */
    public static void s(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    /** Minified putInt(key, value). */
    public static void t(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /** The running application's "EsattoApp" preferences, or null before an application exists. */
    private static SharedPreferences prefs() {
        Application application;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return application == null ? null
                : application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
