/*
 * Static helpers that count ad clicks, decide when an impression may show, and report device
 * activity to the backend. All time values are Unix seconds, and calendar dates are taken in the
 * fixed GMT+05:00 zone. logClick keeps the click count in AppConfig.adClicks and the window start
 * in MyApplication's last-click time. When too many clicks fall inside the window, it posts a
 * block request whose reply, handled by BlockResponseHandler, switches ads off. Every click is
 * also posted as a log entry handled by LogsResponseHandler.
 */
package app.tracking;

import android.content.Context;
import android.util.Log;

import com.online.shoppingchina.MyApplication;
import com.pixplicity.easyprefs.library.Prefs;

import http.request.HttpRequest;
import http.request.RequestParam;
import http.retry.RetryPolicy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Tracker {

    public static final String TAG = Tracker.class.getSimpleName();
    public static MyApplication app = MyApplication.getInstance();

    /**
     * Takes seconds, not milliseconds. A type of "date" or "time" picks that part only, and any
     * other string gives both parts. Any exception, such as a null type, yields "".
     */
    public static String formatTimestamp(long timestamp, String type) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("GMT+05:00");
            calendar.setTimeInMillis(timestamp * 1000L);
            calendar.setTimeZone(tz);
            SimpleDateFormat sdf;
            if (type.equals("date"))
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            else if (type.equals("time"))
                sdf = new SimpleDateFormat("HH:mm:ss");
            else
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(tz);
            return sdf.format(calendar.getTime());

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Setting the time zone does not change the epoch value, so this returns plain Unix seconds,
     * or 0 if an exception is caught.
     */
    public static long currentTimeSeconds() {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("GMT+05:00");
            calendar.setTimeZone(tz);
            System.out.println("Current Time Zone:" + calendar.getTimeZone().getDisplayName() + "Second: " + calendar.getTimeInMillis()/1000);
            return (calendar.getTimeInMillis()/1000);
        } catch (Exception e) {
            System.out.println(" Error: " + e);
        }
        return 0;
    }

    public static long minutesBetween(long startTime, long endTime) {
        // Whole minutes, truncated, in either order. For example, 100 and 1000 give 900 / 60 = 15.
        long minutes = Math.abs((startTime - endTime)/60);
        return (minutes);
    }
    public static boolean shouldShowImpression(){
        Log.d(TAG, "TIME TO SHOW: "+(currentTimeSeconds() - Prefs.getLong("lastTimeImpression", 0)) );
        // True when no impression has been recorded, when the interval is 0, or when at least
        // impressionInterval seconds have passed. For example, with an interval of 300, last 1000
        // and now 1250, the gap is 250, so this returns false.
        if(Prefs.getLong("lastTimeImpression", 0) == 0 || AppConfig.impressionInterval == 0 || ( currentTimeSeconds() - Prefs.getLong("lastTimeImpression", 0) >= AppConfig.impressionInterval) ){
            return true;
        }
        return false;
    }

    public static void logClick(final Context context, String source, String type) {

        // The count increments before the window checks, so a reset below leaves this click
        // counted as 1.
        AppConfig.adClicks++;
        // The click window has expired: start counting again
        if (app.getLastClickTime() > 0 && ( minutesBetween(currentTimeSeconds(), app.getLastClickTime()) ) > (AppConfig.blockWindowMinutes)) {
            app.setLastClickTime(currentTimeSeconds());
            AppConfig.adClicks = 1;
            System.out.println("Reset time and click! " + app.getLastClickTime());
        }
        // A new calendar date in GMT+05:00 also restarts the count, even when the window has not
        // expired.
        if (app.getLastClickTime()>0 && !formatTimestamp(currentTimeSeconds(), "date").equals(formatTimestamp(app.getLastClickTime(), "date"))) {
            System.out.println("Welcome to new day!");
            app.setLastClickTime(currentTimeSeconds());
            AppConfig.adClicks = 1;
        }

        System.out.println("Current Time: " + currentTimeSeconds() +
                "\n Current Unix Time: " + formatTimestamp(currentTimeSeconds(), "time") +
                "\n Last Unix Time: " + app.getLastClickTime() +
                "\n Last Time: " + formatTimestamp( app.getLastClickTime(), "time") +
                "\n Difference: " + minutesBetween((currentTimeSeconds()), app.getLastClickTime()) );

        // For example, with maxClicks 3 and a 10-minute window, clicks at minutes 0, 2, 4 and 6
        // make the fourth click count 4 at 6 minutes, so the block request is sent.
        if (AppConfig.adClicks > AppConfig.maxClicks) {
            if (minutesBetween((currentTimeSeconds()), app.getLastClickTime()) < AppConfig.blockWindowMinutes) {

                HttpRequest request = HttpRequest.create("https://shop-backend.example/apps/post/blocked-device&app_id=1015");
                request.setMethod("POST");
                request.timeout = 2 * 60000;  // 120 seconds
                request.retryPolicy = new RetryPolicy(2);

                request.addParam("devi_id", AppConfig.deviceId);
                request.params.add(new RequestParam("devi_advertising_id", AppConfig.advertisingId));

                request.responseHandler = new BlockResponseHandler();
                request.execute();
                System.out.println("blocked device: "+AppConfig.adClicks);
            }
        }

        // The activity log is posted on every call, whether or not a block was sent.
        HttpRequest request = HttpRequest.create("https://shop-backend.example/apps/post/add-logs&app_id=1015");
        request.setMethod("POST");
        request.timeout = 2 * 60000;  // 120 seconds
        request.retryPolicy = new RetryPolicy(2);

        request.addParam("logs_device_id", AppConfig.deviceId);
        String userId = "0";
        // Logged-out users are reported as user id "0".
        if (MyApplication.getInstance().isLoggedIn()) {
            userId = MyApplication.getInstance().getCurrentUserId();
        }
        request.params.add(new RequestParam("logs_user_id", userId));
        request.params.add(new RequestParam("logs_source", source));
        request.params.add(new RequestParam("logs_tag", type));
        String ip = NetworkUtils.getIpAddress(context);
        request.params.add(new RequestParam("logs_device_ip", ip));

        request.responseHandler = new LogsResponseHandler();
        request.execute();
        // Starts the window on the first click, when no start time exists yet. The expiry and
        // new-day checks above skip a zero start time.
        if (AppConfig.adClicks == 1 && app.getLastClickTime() == 0)app.setLastClickTime(currentTimeSeconds());
        Log.e(TAG, "Clicked: " + AppConfig.adClicks);
    }


    /**
     * Stores the current time in seconds as the new impression timestamp.
     */
    public static void resetImpressionTime(){
        Log.e(TAG, "SHOW TIME RESET");
        Prefs.remove("lastTimeImpression");
        long time = currentTimeSeconds();
        MyApplication.getInstance().getSharedPreferences("EsattoApp",Context.MODE_PRIVATE).edit().putLong("lastTimeImpression",time).apply();
    }
}
