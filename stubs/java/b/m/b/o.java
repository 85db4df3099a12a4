package b.m.b;

import androidx.fragment.app.FragmentManager;

/**
 * Minified name of androidx.fragment.app.FragmentActivity. The project only casts an activity
 * context to it and calls x() = getSupportFragmentManager(). In the minified library the
 * AppCompatActivity ({@link b.b.c.l}) is a subclass of it; here that class extends the real
 * AppCompatActivity, so this name is the interface it implements.
 */
public interface o {

    /** getSupportFragmentManager(). */
    FragmentManager x();
}
