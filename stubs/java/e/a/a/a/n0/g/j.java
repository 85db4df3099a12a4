/*
 * Minified name of cz.msebera.android.httpclient.impl.client.DefaultHttpClient (httpclient 4.5.8,
 * served): the constructor is mapped onto the real class.
 */
package e.a.a.a.n0.g;

import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.HttpParams;

public class j extends DefaultHttpClient {
    public j(ClientConnectionManager connectionManager, HttpParams params) {
        super(connectionManager, params);
    }
}
