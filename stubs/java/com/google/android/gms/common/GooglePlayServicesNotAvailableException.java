// Stand-in for the Play Services GooglePlayServicesNotAvailableException (not rebuilt; never
// thrown).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play Services not available: " + errorCode);
    }
}
