// Minified name of the Google Mobile Ads InterstitialAd (stand-in, ads are not rebuilt): an ad
// never loads and the listener is never called.
package d.f.b.b.a;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class l extends InterstitialAd {

    public l(Context context) {
        super(context);
    }

    /** Minified loadAd(AdRequest): fetches nothing. */
    public void c(AdRequest request) {
        loadAd(request);
    }

    /** Minified setAdListener(AdListener). */
    public void d(AdListener listener) {
        setAdListener(listener);
    }

    /** Minified setAdUnitId(String). */
    public void e(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    /** Minified isLoaded(): always false. */
    public boolean a() {
        return isLoaded();
    }

    /** Minified isLoading(): always false. */
    public boolean b() {
        return isLoading();
    }

    /** Minified show(): nothing to show. */
    public void g() {
        show();
    }
}
