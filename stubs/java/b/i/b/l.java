package b.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * Minified name of androidx.core.app.NotificationCompat.Builder: maps the members the project
 * calls onto the real class (a = build, c = setContentText, d = setContentTitle, f = setFlag,
 * g(Bitmap) = setLargeIcon, h = setLights, i = setSound, j = setStyle, k = setTicker,
 * static b = limitCharSequenceLength).
 *
 * <p>The project also writes fields directly: v = the notification under construction
 * (mNotification; the small icon is written to v.icon), g = the content intent, q = the colour,
 * s = the channel id. They are handed to the real builder in a().
 */
public class l extends NotificationCompat.Builder {

    /** mNotification: the small icon and the flags the project sets. */
    public Notification v = new Notification();
    /** mContentIntent. */
    public PendingIntent g;
    /** mColor. */
    public int q;
    /** mChannelId. */
    public String s;

    private NotificationCompat.Style style;

    public l(Context context, String channelId) {
        super(context, channelId);
        s = channelId;
    }

    /** limitCharSequenceLength(CharSequence). */
    public static CharSequence b(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    /** setContentText(CharSequence). */
    public l c(CharSequence text) {
        setContentText(text);
        return this;
    }

    /** setContentTitle(CharSequence). */
    public l d(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    /** setFlag(int, boolean): sets or clears flag bits of the notification. */
    public void f(int mask, boolean value) {
        if (value) {
            v.flags |= mask;
        } else {
            v.flags &= ~mask;
        }
    }

    /** setLargeIcon(Bitmap). */
    public l g(Bitmap icon) {
        setLargeIcon(icon);
        return this;
    }

    /** setLights(argb, onMs, offMs). */
    public l h(int argb, int onMs, int offMs) {
        setLights(argb, onMs, offMs);
        return this;
    }

    /** setSound(Uri). */
    public l i(Uri sound) {
        setSound(sound);
        return this;
    }

    /** setStyle(Style). */
    public l j(NotificationCompat.Style newStyle) {
        style = newStyle;
        setStyle(newStyle);
        return this;
    }

    /** setTicker(CharSequence). */
    public l k(CharSequence tickerText) {
        setTicker(tickerText);
        return this;
    }

    /** build(), after handing over the fields the project wrote directly. */
    public Notification a() {
        if (v.icon != 0) {
            setSmallIcon(v.icon);
        }
        setContentIntent(g);
        setColor(q);
        setChannelId(s);
        if (style instanceof j) {
            ((j) style).handOver();
        }
        Notification notification = build();
        notification.flags |= v.flags;
        return notification;
    }
}
