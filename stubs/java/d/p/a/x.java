package d.p.a;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

/**
 * Minified name of com.squareup.picasso.RequestCreator (2.5.2): wraps the real request and maps
 * the members the project calls (b = into(ImageView, Callback), c = placeholder(int)).
 * {@code new x(picasso, uri, resourceId)} is the package-private constructor behind
 * Picasso.load(Uri) / load(int).
 */
public class x {

    /** The real request. */
    public final RequestCreator request;

    public x(RequestCreator request) {
        this.request = request;
    }

    public x(t picasso, Uri uri, int resourceId) {
        this(resourceId != 0 ? picasso.picasso.load(resourceId) : picasso.picasso.load(uri));
    }

    /** into(ImageView, Callback). */
    public void b(ImageView target, Callback callback) {
        request.into(target, callback);
    }

    /** placeholder(int). */
    public x c(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }
}
