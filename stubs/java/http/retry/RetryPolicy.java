/*
 * HTTP client of the app (not served by any registry; a small working implementation under the
 * names the code uses): how many times a failed request is sent again.
 */
package http.retry;

/**
 * Retry policy of an {@link http.request.HttpRequest}: a request that fails with an I/O error or a
 * server error (HTTP 5xx) is sent again up to {@link #retries} more times.
 */
public class RetryPolicy {
    /** Number of extra attempts after the first one. */
    public int retries;

    public RetryPolicy(int retries) {
        this.retries = Math.max(0, retries);
    }

    public int getRetries() {
        return retries;
    }
}
