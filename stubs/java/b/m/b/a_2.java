package b.m.b;

import androidx.fragment.app.FragmentManager;

/**
 * Minified name of androidx.fragment.app.BackStackRecord (package-private in the real library):
 * {@code new a_2(fragmentManager)} is a transaction of that manager, that is
 * fragmentManager.beginTransaction(). Its members are those of {@link h0}.
 */
public class a_2 extends h0 {

    public a_2(FragmentManager fragmentManager) {
        super(fragmentManager.beginTransaction());
    }
}
