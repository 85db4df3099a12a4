package b.m.b;

import android.app.Dialog;

import androidx.fragment.app.FragmentManager;

/**
 * Minified name of androidx.fragment.app.DialogFragment: maps the members the project calls or
 * overrides onto the real class (see {@link l} for the Fragment members).
 *
 * <p>N0 = getTheme (overridden by the project), M0 = dismissInternal (dismiss /
 * dismissAllowingStateLoss), Q0 = show; field g0 = the dialog (mDialog), kept equal to getDialog().
 */
public class k extends l {

    /** The dialog (mDialog); kept equal to getDialog(). */
    public Dialog g0;

    @Override
    protected void syncFields() {
        super.syncFields();
        g0 = getDialog();
    }

    @Override
    public int getTheme() {
        return N0();
    }

    /** getTheme(). */
    public int N0() {
        return super.getTheme();
    }

    /** dismissInternal(allowStateLoss, fromOnDismiss): the body of dismiss(). */
    public void M0(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /** show(FragmentManager, String). */
    public void Q0(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
