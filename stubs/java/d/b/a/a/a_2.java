/*
 * R8 outline helpers (not a library API): static bodies that R8 moved out of the app's code, kept
 * under their minified names for the lines that call them.
 */
package d.b.a.a;

import android.util.DisplayMetrics;
import android.view.Display;

import java.util.ArrayList;

import d.q.a.c.b_2;

public final class a_2 {
    private a_2() {
    }

    /** Adds a text parameter to an HTTP request's parameter list. */
    public static void A(ArrayList<b_2> params, String name, String value) {
        params.add(new b_2(name, value));
    }

    /** The metrics of a display. */
    public static DisplayMetrics G(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }
}
