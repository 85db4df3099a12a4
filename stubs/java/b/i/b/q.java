package b.i.b;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Minified name of androidx.core.app.NotificationManagerCompat, whose constructor is private in
 * the real library: {@code new q(context)} is NotificationManagerCompat.from(context), and
 * b(int, Notification) = notify(int, Notification).
 */
public class q {

    private final NotificationManagerCompat manager;

    public q(Context context) {
        manager = NotificationManagerCompat.from(context);
    }

    /** notify(int, Notification). */
    public void b(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
