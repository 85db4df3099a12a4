// Minified name of the Google Mobile Ads AdSize (stand-in, ads are not rebuilt).
package d.f.b.b.a;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

public class f_2 extends AdSize {

    public f_2(int width, int height) {
        super(width, height);
    }

    /** Minified getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context, int width in dp). */
    public static f_2 a(Context context, int width) {
        AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width);
        return new f_2(size.getWidth(), size.getHeight());
    }
}
