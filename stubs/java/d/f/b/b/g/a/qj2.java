// Minified internal of the Google Mobile Ads SDK (stand-in, not rebuilt): a(context, request)
// turns a request into what the loader is sent; since nothing is sent, it is the request itself.
package d.f.b.b.g.a;

import android.content.Context;

public class qj2 {

    public static sm2 a(Context context, sm2 request) {
        return request;
    }
}
