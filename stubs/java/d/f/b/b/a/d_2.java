// Minified name of the Google Mobile Ads AdLoader (stand-in, ads are not rebuilt). The app
// inlines AdLoader.loadAd as b.z1(qj2.a(a, request)); the loader behind b fetches nothing.
package d.f.b.b.a;

import android.content.Context;

import d.f.b.b.g.a.wk2;

public class d_2 {

    /** The context the loader was built with. */
    public final Context a;
    /** The internal loader built by the loader builder (wk2.L1()). */
    public final wk2.Loader b;

    public d_2(Context context, wk2.Loader loader) {
        this.a = context;
        this.b = loader;
    }
}
