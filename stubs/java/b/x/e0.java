package b.x;

import android.content.Context;

import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

/**
 * Minified name of androidx.transition.TransitionInflater, whose constructor is private in the
 * real library: {@code new e0(context)} is TransitionInflater.from(context), and
 * c(int) = inflateTransition(int).
 */
public class e0 {

    private final TransitionInflater inflater;

    public e0(Context context) {
        inflater = TransitionInflater.from(context);
    }

    /** inflateTransition(int). */
    public Transition c(int resource) {
        return inflater.inflateTransition(resource);
    }
}
