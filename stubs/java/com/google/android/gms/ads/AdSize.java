// Stand-in for the Google Mobile Ads AdSize (ads are not rebuilt): a width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /** Height of a standard banner, in dp. */
    public static final int BANNER_HEIGHT = 50;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** An anchored banner size for the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 dp here, while the SDK works it out from the width.
        return new AdSize(width, BANNER_HEIGHT);
    }
}
