// Stand-in for the Google Mobile Ads InitializationStatus (ads are not rebuilt; never created,
// since initialization never completes).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
