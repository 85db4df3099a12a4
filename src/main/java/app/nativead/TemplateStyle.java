/*
 * Style settings for a native ad template, holding only a background ColorDrawable.
 */
package app.nativead;

import android.graphics.drawable.ColorDrawable;

public class TemplateStyle {

    public ColorDrawable backgroundColor;
}
