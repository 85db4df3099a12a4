package b.m.b;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Minified name of androidx.fragment.app.Fragment: maps the members the project calls or
 * overrides onto the real class.
 *
 * <p>Lifecycle: the real callbacks call the minified ones, R = onCreate, U = onCreateView,
 * V = onDestroy, d0 = onPause, i0 = onResume, k0 = onStart, l0 = onStop,
 * M = onActivityResult. The base body of each minified callback runs the real super callback.
 * Subclasses that set {@code E = true} instead of calling super (R8 inlined the super call, whose
 * body only set mCalled) still get the real super callback run once, after theirs.
 *
 * <p>Fields kept in step with the real state: h = arguments, k = target request code,
 * E = the "super was called" marker (mCalled).
 *
 * <p>In the minified library the DialogFragment {@link k} is a subclass of this class, and the
 * project relies on that (a dialog is the target fragment of another dialog, read back through
 * {@link #G()}). So this class extends the real DialogFragment: a fragment added to a container
 * is not shown as a dialog (DialogFragment.onCreate sets showsDialog to containerId == 0), so it
 * behaves as a plain Fragment; only {@link k}, shown with show(), is a dialog.
 */
public class l extends DialogFragment {

    /** The arguments (mArguments); kept equal to getArguments(). */
    public Bundle h;
    /** The target request code (mTargetRequestCode); kept equal to getTargetRequestCode(). */
    public int k;
    /** The "super was called" marker (mCalled) that inlined super calls set. */
    public boolean E;

    private boolean baseCalled;
    private AnimationInfo animationInfo;

    /** Copies the real state into the minified fields. */
    protected void syncFields() {
        h = getArguments();
        k = getTargetRequestCode();
    }

    // ---- real callbacks calling the minified ones ----

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        syncFields();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        syncFields();
        baseCalled = false;
        R(savedInstanceState);
        if (!baseCalled) {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        syncFields();
        return U(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        syncFields();
        baseCalled = false;
        k0();
        if (!baseCalled) {
            super.onStart();
        }
    }

    @Override
    public void onResume() {
        syncFields();
        baseCalled = false;
        i0();
        if (!baseCalled) {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        baseCalled = false;
        d0();
        if (!baseCalled) {
            super.onPause();
        }
    }

    @Override
    public void onStop() {
        baseCalled = false;
        l0();
        if (!baseCalled) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        baseCalled = false;
        V();
        if (!baseCalled) {
            super.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        syncFields();
        M(requestCode, resultCode, data);
    }

    // ---- minified callbacks; their base bodies are the real super callbacks ----

    /** onCreate. */
    public void R(Bundle savedInstanceState) {
        baseCalled = true;
        super.onCreate(savedInstanceState);
        E = true;
    }

    /** onCreateView. */
    public View U(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** onStart. */
    public void k0() {
        baseCalled = true;
        super.onStart();
        E = true;
    }

    /** onResume. */
    public void i0() {
        baseCalled = true;
        super.onResume();
        E = true;
    }

    /** onPause. */
    public void d0() {
        baseCalled = true;
        super.onPause();
        E = true;
    }

    /** onStop. */
    public void l0() {
        baseCalled = true;
        super.onStop();
        E = true;
    }

    /** onDestroy. */
    public void V() {
        baseCalled = true;
        super.onDestroy();
        E = true;
    }

    /** onActivityResult. */
    public void M(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ---- minified calls ----

    /** getActivity(). */
    public final FragmentActivity h() {
        return getActivity();
    }

    /** getContext(). */
    public final Context k() {
        return getContext();
    }

    /** getChildFragmentManager(). */
    public final FragmentManager j() {
        return getChildFragmentManager();
    }

    /** getResources(). */
    public final Resources B() {
        return getResources();
    }

    /** getString(int). */
    public final String F(int resId) {
        return getString(resId);
    }

    /** getTargetFragment(); every target the project sets is one of these fragments. */
    public final l G() {
        return (l) getTargetFragment();
    }

    /** startActivity(Intent). */
    public void K0(Intent intent) {
        startActivity(intent);
    }

    /** setArguments(Bundle). */
    public void z0(Bundle args) {
        setArguments(args);
        h = args;
    }

    /** setTargetFragment(Fragment, int). */
    public void H0(Fragment fragment, int requestCode) {
        setTargetFragment(fragment, requestCode);
        k = requestCode;
    }

    /** setEnterTransition(Object). */
    public void A0(Object transition) {
        setEnterTransition(transition);
    }

    /** requireActivity(). */
    public final FragmentActivity s0() {
        return requireActivity();
    }

    /** requireContext(). */
    public final Context t0() {
        return requireContext();
    }

    /** ensureAnimationInfo(): the transition slots the project writes directly. */
    public AnimationInfo g() {
        if (animationInfo == null) {
            animationInfo = new AnimationInfo();
        }
        return animationInfo;
    }

    @Override
    public Object getExitTransition() {
        if (animationInfo != null && animationInfo.m != null) {
            return animationInfo.m;
        }
        return super.getExitTransition();
    }

    /** The fragment's transition slots that the project writes directly. */
    public static class AnimationInfo {
        /** mExitTransition, read back through getExitTransition(). */
        public Object m;
    }
}
