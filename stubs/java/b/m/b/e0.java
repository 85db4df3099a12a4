package b.m.b;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Minified name of androidx.fragment.app.FragmentPagerAdapter. The project's one subclass
 * (HomeFragment.HomePagerAdapter) declares only its constructor, so this class gives the real
 * adapter the page count and pages it declares: none.
 */
public class e0 extends FragmentPagerAdapter {

    public e0(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        throw new IndexOutOfBoundsException("no page " + position);
    }
}
