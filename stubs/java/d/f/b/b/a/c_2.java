// Minified name of the Google Mobile Ads AdListener (stand-in, ads are not rebuilt): maps the
// minified callbacks the app overrides onto the real ones. Nothing ever calls them, since no ad
// ever loads.
package d.f.b.b.a;

import com.google.android.gms.ads.AdListener;

public abstract class c_2 extends AdListener {

    @Override
    public void onAdLoaded() {
        w();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        g(errorCode);
    }

    @Override
    public void onAdClicked() {
        t();
    }

    @Override
    public void onAdClosed() {
        e();
    }

    @Override
    public void onAdOpened() {
        n();
    }

    /** Minified onAdLoaded(). */
    public void w() {
    }

    /** Minified onAdFailedToLoad(int). */
    public void g(int errorCode) {
    }

    /** Minified onAdClicked(). */
    public void t() {
    }

    /** Minified onAdClosed(). */
    public void e() {
    }

    /** Minified onAdOpened(). */
    public void n() {
    }

    /** Minified onAdFailedToLoad(LoadAdError). */
    public void j(m error) {
    }
}
