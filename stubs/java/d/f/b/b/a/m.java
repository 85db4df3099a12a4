// Minified name of the Google Mobile Ads LoadAdError (stand-in, ads are not rebuilt; never
// created, since no load ever fails or succeeds).
package d.f.b.b.a;

public class m {

    /** The error message (getMessage() inlined). */
    public final String b;

    public m(String message) {
        this.b = message;
    }
}
