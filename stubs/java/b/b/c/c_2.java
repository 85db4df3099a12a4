package b.b.c;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import b.b.e.a.d_2;

/**
 * Minified name of androidx.appcompat.app.ActionBarDrawerToggle (the Toolbar form, the only one
 * the project uses): maps the members the project calls or overrides onto the real class.
 *
 * <p>c(View) = onDrawerOpened and d(View) = onDrawerClosed are called from the real callbacks;
 * e(float) = setPosition. Fields: a = the toolbar delegate (mActivityImpl), b = the drawer layout,
 * c = the slider (mSlider, also given to the real toggle), e = mDrawerIndicatorEnabled,
 * f / g = the open / close content description resources, h = mWarnedForDisplayHomeAsUp.
 */
public class c_2 extends ActionBarDrawerToggle {

    /** mActivityImpl: the toolbar delegate. */
    public final ToolbarDelegate a;
    /** mDrawerLayout. */
    public final DrawerLayout b;
    /** mSlider. */
    public d_2 c;
    /** mDrawerIndicatorEnabled. */
    public boolean e = true;
    /** mOpenDrawerContentDescRes. */
    public final int f;
    /** mCloseDrawerContentDescRes. */
    public final int g;
    /** mWarnedForDisplayHomeAsUp. */
    public boolean h;

    public c_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
               int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        a = new ToolbarDelegate(toolbar);
        b = drawerLayout;
        f = openDrawerContentDescRes;
        g = closeDrawerContentDescRes;
        c = new d_2(toolbar.getContext());
        setDrawerArrowDrawable(c);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        c(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        d(drawerView);
    }

    /** onDrawerOpened(View). */
    public void c(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    /** onDrawerClosed(View). */
    public void d(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    /** setPosition(float): turns the slider between the menu (0) and the arrow (1). */
    public void e(float position) {
        if (position == 1.0F) {
            c.setVerticalMirror(true);
        } else if (position == 0.0F) {
            c.setVerticalMirror(false);
        }
        c.setProgress(position);
    }

    @Override
    public void setDrawerIndicatorEnabled(boolean enable) {
        super.setDrawerIndicatorEnabled(enable);
        e = enable;
    }

    /**
     * The toggle's delegate for a Toolbar (the real one is package-private): a = setActionBarUpIndicator,
     * b = isNavigationVisible, d = setActionBarDescription.
     */
    public static class ToolbarDelegate {
        private final Toolbar toolbar;
        private final CharSequence defaultContentDescription;

        ToolbarDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
            this.defaultContentDescription = toolbar.getNavigationContentDescription();
        }

        /** setActionBarUpIndicator(Drawable, int). */
        public void a(Drawable upDrawable, int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            d(contentDescRes);
        }

        /** isNavigationVisible(). */
        public boolean b() {
            return true;
        }

        /** setActionBarDescription(int). */
        public void d(int contentDescRes) {
            if (contentDescRes == 0) {
                toolbar.setNavigationContentDescription(defaultContentDescription);
            } else {
                toolbar.setNavigationContentDescription(contentDescRes);
            }
        }
    }
}
