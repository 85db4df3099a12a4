package app.core.tracking;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the picked-image helper the profile editor uses ({@link #getPath(Context, Uri)}).
 */
public final class ImagePathResolver {

    private ImagePathResolver() {
    }

    /**
     * The file path of a picked image: the path of a file:// Uri; for a content:// Uri the
     * MediaStore DATA column when it names a readable file, otherwise a copy of the content in the
     * cache directory. Null when the Uri can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = column >= 0 ? cursor.getString(column) : null;
                // The DATA path is used only when this process can read the file; otherwise the
                // content is copied.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // The provider has no DATA column: fall back to copying the stream.
        }
        // The copy's name carries the current time in milliseconds, so each pick gets its own file
        // unless two fall in the same millisecond.
        File copy = new File(context.getCacheDir(), "picked_image_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // A failed copy deletes the partial file, so no half-written image stays in the cache.
            copy.delete();
            return null;
        }
    }
}
