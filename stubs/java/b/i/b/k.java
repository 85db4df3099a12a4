package b.i.b;

import androidx.core.app.NotificationCompat;

/** Minified name of androidx.core.app.NotificationCompat.BigTextStyle: d = bigText. */
public class k extends NotificationCompat.BigTextStyle {

    /** bigText(CharSequence). */
    public k d(CharSequence text) {
        bigText(text);
        return this;
    }
}
