/*
 * HTTP client of the app (not served by any registry; a small working implementation under the
 * names the code uses): the request state listener.
 */
package http.request;

/**
 * Follows the state of an {@link HttpRequest}. Every callback runs on the main thread:
 * {@link #onStart()} before the request is sent, {@link #onError(Exception)} when it failed (an
 * I/O error or an HTTP error status, after the retries), and {@link #onFinish()} always last.
 */
public interface RequestListener {
    void onStart();

    void onFinish();

    void onError(Exception e);
}
