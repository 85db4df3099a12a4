package app.tracking;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the backend stores them ("yyyy-MM-dd HH:mm:ss") and as the screens show them.
 */
public class DateHelper {

    /** The backend's date format, e.g. "2024-05-01 14:30:00". */
    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** The format shown to the user, e.g. "01 May 2024, 02:30 PM". */
    public static final String DISPLAY_FORMAT = "dd MMM yyyy, hh:mm a";

    public DateHelper() {
    }

    /**
     * Turns a backend date string into the display form. A null gives ""; a string that is not in
     * the backend's format is returned unchanged.
     */
    public String formatDate(String serverDate) {
        if (serverDate == null) {
            return "";
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat keeps mutable state
            // and is not thread-safe. Locale.US keeps digits and month names fixed whatever the
            // device locale.
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(serverDate.trim());
            // Parse and format both use the device time zone, so the clock time carries over
            // unchanged.
            return new SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(date);
        } catch (ParseException e) {
            // A value the backend format can't parse is shown exactly as it came, rather than
            // failing.
            return serverDate;
        }
    }

    /** The current time in the backend's format. */
    public String formatNow() {
        return new SimpleDateFormat(SERVER_FORMAT, Locale.US).format(new Date());
    }
}
