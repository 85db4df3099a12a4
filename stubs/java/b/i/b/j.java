package b.i.b;

import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

/**
 * Minified name of androidx.core.app.NotificationCompat.BigPictureStyle. The project writes its
 * fields directly: e = the picture (mPicture), c = the summary text (mSummaryText),
 * d = whether the summary is set (mSummaryTextSet). They are handed to the real style when the
 * builder ({@link l}) builds the notification.
 */
public class j extends NotificationCompat.BigPictureStyle {

    /** mSummaryText. */
    public CharSequence c;
    /** mSummaryTextSet. */
    public boolean d;
    /** mPicture. */
    public Bitmap e;

    /** Hands the fields to the real style. */
    void handOver() {
        bigPicture(e);
        if (d) {
            setSummaryText(c);
        }
    }
}
