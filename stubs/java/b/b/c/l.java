package b.b.c;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * Minified name of androidx.appcompat.app.AppCompatActivity: maps the members the project calls
 * onto the real class (C = getSupportActionBar, G = setSupportActionBar,
 * x = getSupportFragmentManager).
 */
public class l extends AppCompatActivity implements b.m.b.o {

    /** getSupportActionBar(). */
    public ActionBar C() {
        return getSupportActionBar();
    }

    /** setSupportActionBar(Toolbar). */
    public void G(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** getSupportFragmentManager(). */
    @Override
    public FragmentManager x() {
        return getSupportFragmentManager();
    }
}
