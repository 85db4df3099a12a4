package app.tracking;

/**
 * The app's shared runtime settings and counters, read and written as statics by the screens.
 * Ad switches are the strings "1" (on) or "0" (off) and start off; the "show at" and "reset at"
 * thresholds are integer strings; the counters start at 0.
 */
public class AppConfig {

    // Device identity, filled at start-up (SplashActivity).
    public static String deviceId = "";
    public static String androidId = "";
    public static String advertisingId = "";

    /** The "success" value of the last POST result. */
    public static int success = 0;
    /** The "success" value of the last sign-in answer. */
    public static int loginSuccess = 0;
    /** Whether the splash interstitial is on. */
    public static boolean splashAdsEnabled = false;
    /** Whether this device has been blocked for too many ad clicks. */
    public static boolean blocked = false;
    /** Sent with a new review as "revi_allow_notification". */
    public static String allowNotification = "1";

    // Ad switches read by the screens.
    public static String bannerEnabled = "0";
    /**
     * A switch is on only when it equals the string "1". Any other value counts as off.
     */
    public static String interstitialEnabled = "0";
    public static String nativeAdsEnabled = "0";
    public static String adsNativeHome = "0";
    public static String adsNativeExit = "0";
    public static String adsInterstitial = "0";
    public static String coAdsLogin = "0";

    // Other ad switches of the app-detail record; no screen reads them.
    public static String interstitialAds = "0";
    public static String bannerAds = "0";
    public static String nativeAds = "0";
    public static String rewardedAds = "0";
    public static String listAds = "0";
    public static String splashAds = "0";
    public static String loginAds = "0";
    public static String detailAds = "0";

    // Interstitial frequency: a counter, the count at which the ad shows, the count at which the
    // counter goes back to 1.
    public static int clickCount = 0;
    /**
     * With both thresholds at "3", the counter runs 1, 2, 3 and the ad shows at 3. The counter
     * then goes back to 1.
     */
    public static String interstitialInterval = "3";
    public static String clickLimit = "3";

    /**
     * This counter and its thresholds follow the same scheme. Thresholds are strings, so each
     * reader parses them as integers.
     */
    public static int impressionCount = 0;
    public static String interstitialFirst = "3";
    public static String interstitialSecond = "3";
    public static String maxImpressions = "3";

    public static int adClickCount = 0;
    public static String interstitialAdClicks = "3";
    public static String adClickResetCount = "3";

    public static int backPressCount = 0;
    public static String interstitialFrequency = "3";
    public static String interstitialResetCount = "3";

    public static int interstitialCount = 0;
    public static String interstitialLimit = "3";

    public static int adCounter = 0;
    public static String adCounterLimit = "3";

    /**
     * Each counter here pairs with the string limit below it and starts at 0.
     */
    public static int reviewsInterstitialCount = 0;
    public static String reviewsInterstitialLimit = "3";

    /** Minimum seconds between two interstitials; 0 means no minimum. */
    public static long impressionInterval = 60;

    // Ad-click fraud guard (Tracker.logClick): more than maxClicks clicks within
    // blockWindowMinutes blocks the device. Only ad clicks count here (list taps use clickCount).
    public static int adClicks = 0;
    /**
     * With 5 and 60, the sixth ad click within 60 minutes blocks the device.
     */
    public static int maxClicks = 5;
    public static int blockWindowMinutes = 60;
}
