// Stand-in for the native-ad template view (Google's native templates, kept by the app under
// com.calbetor.nativeAd); ads are not rebuilt. A real, empty FrameLayout that can sit in a layout:
// no native ad ever loads, so setNativeAd is never reached in practice and nothing is drawn in it.
package com.calbetor.nativeAd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.nativead.TemplateStyle;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {

    private TemplateStyle styles;
    private UnifiedNativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Applies the style: its background colour becomes this view's background. */
    public void setStyles(TemplateStyle styles) {
        this.styles = styles;
        if (styles != null && styles.backgroundColor != null) {
            setBackground(styles.backgroundColor);
        }
    }

    /** Keeps the loaded native ad this template shows. */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // Only stores the ad, unlike the real template, which fills its headline, icon and other
        // views from it.
        this.nativeAd = nativeAd;
    }
}
