// Minified name of the Play Services GooglePlayServicesNotAvailableException (stand-in, not
// rebuilt; never thrown).
package d.f.b.b.d;

public class e_2 extends Exception {

    public e_2(int errorCode) {
        super("Google Play Services not available: " + errorCode);
    }
}
