package b.m.b;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Minified name of androidx.fragment.app.FragmentTransaction: wraps a real transaction and maps
 * the members the project calls onto it (b = add, d = addToBackStack, e = commit,
 * f = commitAllowingStateLoss, h = doAddOp, i = replace, j = setCustomAnimations).
 */
public class h0 {

    /** The real transaction every call is delegated to. */
    public final FragmentTransaction transaction;

    public h0(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add(containerViewId, fragment). */
    public h0 b(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** addToBackStack(name). */
    public h0 d(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit(). */
    public int e() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss(). */
    public int f() {
        return transaction.commitAllowingStateLoss();
    }

    /**
     * doAddOp(containerViewId, fragment, tag, opcmd): the body shared by add (opcmd 1) and
     * replace (opcmd 2).
     */
    public void h(int containerViewId, Fragment fragment, String tag, int opcmd) {
        if (opcmd == 2) {
            transaction.replace(containerViewId, fragment, tag);
        } else {
            transaction.add(containerViewId, fragment, tag);
        }
    }

    /** replace(containerViewId, fragment). */
    public h0 i(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** setCustomAnimations(enter, exit). */
    public h0 j(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }
}
