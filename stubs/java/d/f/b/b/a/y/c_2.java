// Minified name of the Google Mobile Ads OnInitializationCompleteListener (stand-in, ads are not
// rebuilt; never called).
package d.f.b.b.a.y;

public interface c_2 {

    /** Minified onInitializationComplete(InitializationStatus). */
    void a(b_2 initializationStatus);
}
