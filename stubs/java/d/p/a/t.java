package d.p.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Minified name of com.squareup.picasso.Picasso (2.5.2): wraps the real instance and maps the
 * members the project calls (static g = with, d(int) = load(int), e(String) = load(String)).
 */
public class t {

    /** The real Picasso instance. */
    public final Picasso picasso;

    public t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(Context). */
    public static t g(Context context) {
        return new t(Picasso.with(context));
    }

    /** load(int). */
    public x d(int resourceId) {
        return new x(picasso.load(resourceId));
    }

    /** load(String). */
    public x e(String path) {
        return new x(picasso.load(path));
    }
}
