// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): a built ad request
// (new sm2(builderData) is the inlined AdRequest.Builder.build()).
package d.f.b.b.g.a;

import java.util.HashSet;

public class sm2 {

    public final HashSet<String> testDevices;

    public sm2(vm2 builder) {
        this.testDevices = new HashSet<>(builder.d);
    }
}
