// Minified name of the Play Services AdvertisingIdClient (stand-in, not rebuilt): b(context) =
// getAdvertisingIdInfo(context). It gives a plain per-install id (a random UUID kept in the app's
// private "advertising_id" preferences), with limited ad tracking off.
package d.f.b.b.a.w;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class a_2 {

    public static final String PREFS_NAME = "advertising_id";
    public static final String KEY_ID = "id";

    /** Minified getAdvertisingIdInfo(Context); called off the main thread, as the real one must be. */
    public static a_3 b(Context context) throws IOException, d.f.b.b.d.e_2 {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return new a_3(id, false);
    }

    /** Minified AdvertisingIdClient.Info. */
    public static class a_3 {

        /** The advertising id (getId() inlined). */
        public final String a;
        /** Whether the user limited ad tracking (isLimitAdTrackingEnabled() inlined). */
        public final boolean b;

        public a_3(String id, boolean limitAdTrackingEnabled) {
            this.a = id;
            this.b = limitAdTrackingEnabled;
        }
    }
}
