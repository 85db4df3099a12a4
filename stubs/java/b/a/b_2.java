package b.a;

import androidx.activity.OnBackPressedCallback;

/**
 * Minified name of androidx.activity.OnBackPressedCallback: a() = handleOnBackPressed(), called
 * from the real callback.
 */
public abstract class b_2 extends OnBackPressedCallback {

    public b_2(boolean enabled) {
        super(enabled);
    }

    @Override
    public void handleOnBackPressed() {
        a();
    }

    /** handleOnBackPressed(). */
    public abstract void a();
}
