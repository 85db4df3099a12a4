/*
 * Minified name of com.loopj.android.http.AsyncHttpRequest (android-async-http 1.4.9, served):
 * the constructor is mapped onto the real class.
 */
package d.i.a.a;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class e_2 extends AsyncHttpRequest {
    public e_2(AbstractHttpClient client, HttpContext context, HttpUriRequest request,
               ResponseHandlerInterface responseHandler) {
        super(client, context, request, responseHandler);
    }
}
