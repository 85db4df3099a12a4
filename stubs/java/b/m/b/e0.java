package b.m.b;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Minified name of androidx.fragment.app.FragmentPagerAdapter. Its one subclass
 * (HomeFragment.HomePagerAdapter) gives the pages through the real getCount/getItem/getPageTitle.
 */
public abstract class e0 extends FragmentPagerAdapter {

    public e0(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
