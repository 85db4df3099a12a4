// Minified name of the Google Mobile Ads AdRequest (stand-in, ads are not rebuilt): new e_2(builder)
// is the inlined Builder.build().
package d.f.b.b.a;

import com.google.android.gms.ads.AdRequest;

public class e_2 extends AdRequest {

    public e_2(a_2 builder) {
        super(builder);
    }

    /** Minified AdRequest.Builder. */
    public static class a_2 extends AdRequest.Builder {
    }
}
