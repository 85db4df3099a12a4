// Minified name of the Google Mobile Ads UnifiedNativeAd (stand-in, ads are not rebuilt: no
// native ad ever loads, so the app never receives one).
package d.f.b.b.a.b0;

public class b_2 {

    /** Minified destroy(): nothing to release. */
    public void a() {
    }

    /** Minified UnifiedNativeAd.OnUnifiedNativeAdLoadedListener (never called). */
    public interface c_2 {

        /** Minified onUnifiedNativeAdLoaded(UnifiedNativeAd). */
        void a(b_2 unifiedNativeAd);
    }
}
