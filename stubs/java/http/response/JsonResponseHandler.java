/*
 * HTTP client of the app (not served by any registry; a small working implementation under the
 * names the code uses): the JSON response handler base.
 */
package http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the body of an {@link http.request.HttpRequest} as a JSONObject, on the main thread.
 * <ul>
 * <li>{@link #onSuccess(JSONObject)}: the server answered with a 2xx status and a JSON body;</li>
 * <li>{@link #onNext(JSONObject)}: the server answered with an error status (4xx/5xx) whose body
 * is JSON (the request's listener is told the error too);</li>
 * <li>{@link #onError(JSONException)}: the body isn't a JSON object, or one of the two callbacks
 * above threw a JSONException while reading it.</li>
 * </ul>
 */
public abstract class JsonResponseHandler {

    public abstract void onSuccess(JSONObject response) throws JSONException;

    public void onNext(JSONObject response) throws JSONException {
    }

    public void onError(JSONException error) {
    }

    /**
     * Parses a response body and calls the matching callback. Called by the request on the main
     * thread.
     *
     * @param statusCode the HTTP status
     * @param body       the response body ("" when there was none)
     */
    public void handleResponse(int statusCode, String body) {
        boolean ok = statusCode >= 200 && statusCode < 300;
        JSONObject json;
        try {
            json = new JSONObject(body == null ? "" : body);
        } catch (JSONException e) {
            if (ok) {
                onError(e);
            }
            // An error status without a JSON body is only reported to the request listener.
            return;
        }
        try {
            if (ok) {
                onSuccess(json);
            } else {
                onNext(json);
            }
        } catch (JSONException e) {
            onError(e);
        }
    }
}
