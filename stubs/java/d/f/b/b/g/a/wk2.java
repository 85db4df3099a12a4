// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): the internal native
// AdLoader.Builder. g6 = withAdListener, B6 = forUnifiedNativeAd, L1 = build. The loader it
// builds fetches nothing and never calls a listener.
package d.f.b.b.g.a;

import android.os.RemoteException;

public class wk2 {

    public lj2 adListener;
    public me nativeAdListener;

    /** Minified withAdListener. */
    public void g6(lj2 listener) throws RemoteException {
        this.adListener = listener;
    }

    /** Minified forUnifiedNativeAd. */
    public void B6(me listener) throws RemoteException {
        this.nativeAdListener = listener;
    }

    /** Minified build(). */
    public Loader L1() throws RemoteException {
        return new Loader();
    }

    /** The internal ad loader (the code never names its type). */
    public static class Loader {

        /** Minified loadAd(request): no ad is fetched and no listener is called. */
        public void z1(sm2 request) throws RemoteException {
        }
    }
}
