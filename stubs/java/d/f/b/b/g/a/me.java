// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): the wrapper that hands
// an OnUnifiedNativeAdLoadedListener to the native loader builder. Never called back.
package d.f.b.b.g.a;

import d.f.b.b.a.b0.b_2;

public class me {

    public final b_2.c_2 a;

    public me(b_2.c_2 listener) {
        this.a = listener;
    }
}
