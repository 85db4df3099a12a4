// Minified name of the Google Mobile Ads InitializationStatus (stand-in, ads are not rebuilt;
// never created, since initialization never completes).
package d.f.b.b.a.y;

public class b_2 {
}
