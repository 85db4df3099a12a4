// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): the wrapper that hands
// an AdListener to the native loader builder. Never called back.
package d.f.b.b.g.a;

import com.google.android.gms.ads.AdListener;

public class lj2 {

    public final AdListener a;

    public lj2(AdListener listener) {
        this.a = listener;
    }
}
