// Stand-in for the Google Mobile Ads OnInitializationCompleteListener (ads are not rebuilt; never
// called).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
