// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): the task that creates
// the internal native AdLoader.Builder (wk2) for an ad unit; b(context, false) runs it.
package d.f.b.b.g.a;

import android.content.Context;

public class hk2 {

    public hk2(zj2 clientApi, Context context, String adUnitId, xa adapterCreator) {
    }

    /** Creates the loader builder. */
    public Object b(Context context, boolean remote) {
        return new wk2();
    }
}
