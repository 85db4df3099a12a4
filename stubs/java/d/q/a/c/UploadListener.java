/*
 * HTTP client of the app (not served by any registry; a small working implementation under the
 * real-named set the code uses): progress of a request body upload (the third callback slot of
 * the request, d_2.g).
 */
package d.q.a.c;

/** Told on the main thread how much of a request body has been written. */
public interface UploadListener {
    void onProgress(long bytesWritten, long totalBytes);
}
