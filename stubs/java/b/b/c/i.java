package b.b.c;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Minified name of androidx.appcompat.app.AlertDialog. The project uses only its Builder
 * ({@link a_2}).
 */
public class i extends AlertDialog {

    protected i(Context context) {
        super(context);
    }

    /**
     * Minified name of androidx.appcompat.app.AlertDialog.Builder: the project writes the dialog's
     * parameters into field {@code a} (the builder's AlertParams, {@link b_2}) and calls
     * c = setPositiveButton, b = setNegativeButton, a() = create(), d() = show(). The parameters are
     * handed to the real builder when the dialog is created.
     */
    public static class a_2 extends AlertDialog.Builder {

        /** The builder's parameters (AlertParams P). */
        public final b_2 a = new b_2();

        private final Context context;

        public a_2(Context context) {
            super(context);
            this.context = context;
        }

        /** setPositiveButton(int, listener). */
        public a_2 c(int textId, DialogInterface.OnClickListener listener) {
            a.h = context.getText(textId);
            a.i = listener;
            return this;
        }

        /** setNegativeButton(int, listener). */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            a.j = context.getText(textId);
            a.k = listener;
            return this;
        }

        /** create(). */
        public AlertDialog a() {
            return create();
        }

        /** show(). */
        public AlertDialog d() {
            return show();
        }

        @Override
        public AlertDialog create() {
            if (a.e != null) {
                setTitle(a.e);
            }
            if (a.g != null) {
                setMessage(a.g);
            }
            if (a.h != null) {
                setPositiveButton(a.h, a.i);
            }
            if (a.j != null) {
                setNegativeButton(a.j, a.k);
            }
            return super.create();
        }
    }

    /**
     * Minified name of the builder's AlertParams (androidx.appcompat.app.AlertController.AlertParams,
     * package-private in the real library): the fields the project writes.
     */
    public static class b_2 {
        /** mTitle. */
        public CharSequence e;
        /** mMessage. */
        public CharSequence g;
        /** mPositiveButtonText. */
        public CharSequence h;
        /** mPositiveButtonListener. */
        public DialogInterface.OnClickListener i;
        /** mNegativeButtonText. */
        public CharSequence j;
        /** mNegativeButtonListener. */
        public DialogInterface.OnClickListener k;
    }
}
