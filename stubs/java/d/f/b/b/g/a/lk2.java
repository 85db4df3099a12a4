// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): the SDK's singleton (j)
// whose field b is the client API (zj2).
package d.f.b.b.g.a;

public class lk2 {

    public static final lk2 j = new lk2();

    public final zj2 b = new zj2();
}
