/*
 * HTTP client of the app (not served by any registry; a small working implementation under the
 * names the code uses): progress of a request body upload (the request's
 * uploadListener).
 */
package http.request;

/** Told on the main thread how much of a request body has been written. */
public interface UploadListener {
    void onProgress(long bytesWritten, long totalBytes);
}
