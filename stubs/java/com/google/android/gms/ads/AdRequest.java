// Stand-in for the Google Mobile Ads AdRequest (ads are not rebuilt): a request carries nothing,
// since no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
