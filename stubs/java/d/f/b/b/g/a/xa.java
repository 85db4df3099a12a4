// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): the mediation adapter
// creator handed to the native AdLoader.Builder. It holds nothing.
package d.f.b.b.g.a;

public class xa {
}
