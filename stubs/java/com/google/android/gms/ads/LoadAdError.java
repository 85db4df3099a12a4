// Stand-in for the Google Mobile Ads LoadAdError (ads are not rebuilt; never created, since no
// load ever fails or succeeds).
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
