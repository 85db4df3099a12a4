// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): the data an
// AdRequest.Builder collects; d holds the test device ids (addTestDevice inlined).
package d.f.b.b.g.a;

import java.util.HashSet;

public class vm2 {

    public final HashSet<String> d = new HashSet<>();
}
