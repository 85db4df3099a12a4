/*
 * Minified name of the HTTP client's HttpRequest (d.q.a.c.HttpRequest): g(String) is create,
 * j(String) setMethod, f(String,Object) addParam, h() execute; the fields k (timeout), j (retry
 * policy), c (params), h (request listener), f (JSON handler) and g (upload listener) are copied
 * onto the real-named fields when h() sends the request.
 */
package d.q.a.c;

import java.util.ArrayList;

import d.q.a.b.RetryPolicy;
import d.q.a.d.JsonResponseHandler;

public class d_2 extends HttpRequest {
    /** timeout, in milliseconds */
    public int k = DEFAULT_TIMEOUT;
    /** retryPolicy */
    public RetryPolicy j;
    /** params */
    public ArrayList<b_2> c = new ArrayList<>();
    /** progressListener */
    public RequestListener h;
    /** responseHandler */
    public JsonResponseHandler f;
    /** uploadListener */
    public UploadListener g;

    public d_2(String url) {
        super(url);
    }

    /** create */
    public static d_2 g(String url) {
        return new d_2(url);
    }

    /** setMethod */
    public d_2 j(String method) {
        setMethod(method);
        return this;
    }

    /** addParam: the text of the value, kept in order with the params added to c. */
    public d_2 f(String name, Object value) {
        c.add(new b_2(name, value == null ? null : String.valueOf(value)));
        return this;
    }

    /** execute */
    public void h() {
        timeout = k;
        retryPolicy = j;
        params = new ArrayList<RequestParam>(c);
        progressListener = h;
        responseHandler = f;
        uploadListener = g;
        execute();
    }
}
