/*
 * Minified name of com.loopj.android.http.AsyncHttpResponseHandler (android-async-http 1.4.9,
 * served): o() is onStart, p(...) onSuccess, n(...) onFailure (headers as e.a.a.a.e_2); k() is
 * getUseSynchronousMode, j() getUsePoolThread, t(Header[]) setRequestHeaders, u(URI)
 * setRequestURI.
 */
package d.i.a.a;

import java.net.URI;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class f_2 extends AsyncHttpResponseHandler {

    /** onStart */
    public void o() {
    }

    /** onSuccess */
    public abstract void p(int statusCode, e.a.a.a.e_2[] headers, byte[] responseBody);

    /** onFailure */
    public abstract void n(int statusCode, e.a.a.a.e_2[] headers, byte[] responseBody, Throwable error);

    /** getUseSynchronousMode */
    public boolean k() {
        return getUseSynchronousMode();
    }

    /** getUsePoolThread */
    public boolean j() {
        return getUsePoolThread();
    }

    /** setRequestHeaders */
    public void t(Header[] requestHeaders) {
        setRequestHeaders(requestHeaders);
    }

    /** setRequestURI */
    public void u(URI requestURI) {
        setRequestURI(requestURI);
    }

    @Override
    public void onStart() {
        o();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        p(statusCode, e.a.a.a.e_2.wrap(headers), responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        n(statusCode, e.a.a.a.e_2.wrap(headers), responseBody, error);
    }
}
