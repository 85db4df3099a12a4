package app.theme;

import android.graphics.drawable.ColorDrawable;

public class DrawableHolder {

    public ColorDrawable background;
}
