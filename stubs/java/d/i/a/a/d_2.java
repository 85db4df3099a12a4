/*
 * Minified name of com.loopj.android.http.AsyncHttpClient (android-async-http 1.4.9, served): the
 * fields the app reads (a: HTTP client, b: HTTP context, i: URL encoding enabled, h: thread pool)
 * are filled from the real client.
 */
package d.i.a.a;

import java.util.concurrent.ExecutorService;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;

public class d_2 extends AsyncHttpClient {
    /** the HTTP client: same connection manager, parameters and retry handler as the real one */
    public e.a.a.a.n0.g.j a;
    /** getHttpContext() */
    public e.a.a.a.r0.e_2 b;
    /** isUrlEncodingEnabled() */
    public boolean i;
    /** getThreadPool() */
    public ExecutorService h;

    public d_2() {
        super();
        HttpClient client = getHttpClient();
        a = new e.a.a.a.n0.g.j(client.getConnectionManager(), client.getParams());
        if (client instanceof AbstractHttpClient) {
            a.setHttpRequestRetryHandler(((AbstractHttpClient) client).getHttpRequestRetryHandler());
        }
        b = new e.a.a.a.r0.e_2(getHttpContext());
        i = isUrlEncodingEnabled();
        h = getThreadPool();
    }
}
