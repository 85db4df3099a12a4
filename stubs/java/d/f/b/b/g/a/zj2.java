// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): the client API the
// native AdLoader.Builder is created through (lk2.j.b). It holds nothing.
package d.f.b.b.g.a;

public class zj2 {
}
