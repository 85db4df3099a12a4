// Stand-in for the Google Mobile Ads AdRequest (ads are not rebuilt): a request carries nothing,
// since no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {

        /** Nothing is fetched, so a test device changes nothing. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
