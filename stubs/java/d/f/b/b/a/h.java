// Minified name of the Google Mobile Ads AdView (stand-in, ads are not rebuilt): an empty view
// that never shows an ad. b(request) = loadAd, a() = destroy.
package d.f.b.b.a;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class h extends AdView {

    public h(Context context) {
        super(context);
    }

    public h(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Minified loadAd(AdRequest): fetches nothing. */
    public void b(AdRequest request) {
        loadAd(request);
    }

    /** Minified destroy(). */
    public void a() {
        destroy();
    }
}
