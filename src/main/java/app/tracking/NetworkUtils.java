package app.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import http.request.HttpRequest;

/**
 * Network helpers used by the screens: a connectivity check, a blocking GET for the AsyncTasks,
 * and the device's IP address for the click logs.
 */
public final class NetworkUtils {

    public static final String TAG = "NetworkUtils";

    /** Connect and read timeout of {@link #getResponse(String)}, in milliseconds. */
    public static final int TIMEOUT = 120000;

    private NetworkUtils() {
    }

    /** Whether the device has a connected active network. */
    public static boolean isConnected(Context context) {
        // A null context reads as offline instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sends a GET to the URL (after the server.url setting) and returns the body, or null when the
     * request fails or the server answers with an error status. Blocks: call it off the main thread.
     */
    public static String getResponse(String url) {
        HttpURLConnection connection = null;
        try {
            connection = HttpRequest.open(url);
            // 120000 ms is 2 minutes. The connect and each read can wait that long, so the calling
            // thread may block for several minutes.
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            // Only 2xx bodies are read. Any other status returns null, the same as a failed
            // request.
            if (code < 200 || code >= 300) {
                Log.e(TAG, "HTTP " + code + " for " + url);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream. With a non-empty buffer it never
                // returns 0, so the loop ends only there.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the server declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeExceptions are caught too, so every failure reaches the caller as null.
            Log.e(TAG, "GET failed for " + url, e);
            return null;
        } finally {
            if (connection != null) {
                // Disconnects on every path, including the early return for an error status.
                connection.disconnect();
            }
        }
    }

    /** The device's first non-loopback IPv4 address, or "" when it has none. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are tried in the order the system lists them. The first
            // IPv4 address that is not loopback is returned, and IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and falls through to the empty result. getNetworkInterfaces
            // returning null is one such failure.
            Log.e(TAG, "No IP address", e);
        }
        return "";
    }
}
