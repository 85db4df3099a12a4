/*
 * Minified name of a GET request of the async client (cz.msebera HttpGet, httpclient 4.5.8,
 * served): r() is getAllHeaders, n() getURI. The URL passes through the server.url setting
 * (d.q.a.c.HttpRequest.resolveUrl).
 */
package d.i.a.a;

import java.net.URI;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpGet;

import d.q.a.c.HttpRequest;

public class g_2 extends HttpGet {
    public g_2(String url) {
        super(HttpRequest.resolveUrl(url));
    }

    /** getAllHeaders */
    public Header[] r() {
        return getAllHeaders();
    }

    /** getURI */
    public URI n() {
        return getURI();
    }
}
