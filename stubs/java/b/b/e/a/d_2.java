package b.b.e.a;

import android.content.Context;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * Minified name of androidx.appcompat.graphics.drawable.DrawerArrowDrawable (the project only
 * names the type, as the slider of {@link b.b.c.c_2}).
 */
public class d_2 extends DrawerArrowDrawable {

    public d_2(Context context) {
        super(context);
    }
}
