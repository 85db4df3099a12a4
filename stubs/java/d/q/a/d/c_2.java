/*
 * Minified name of the HTTP client's JsonResponseHandler (d.q.a.d.JsonResponseHandler):
 * d(JSONObject) is onSuccess, c(JSONObject) is onNext, e(JSONException) is onError.
 */
package d.q.a.d;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class c_2 extends JsonResponseHandler {

    /** onSuccess */
    public abstract void d(JSONObject response) throws JSONException;

    /** onNext */
    public void c(JSONObject response) throws JSONException {
    }

    /** onError */
    public void e(JSONException error) {
    }

    @Override
    public final void onSuccess(JSONObject response) throws JSONException {
        d(response);
    }

    @Override
    public final void onNext(JSONObject response) throws JSONException {
        c(response);
    }

    @Override
    public final void onError(JSONException error) {
        e(error);
    }
}
