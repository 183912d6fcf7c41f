package app.util;

import android.os.Environment;

public class AppConstants {
    //==============================================================================================
    // Fields
    //==============================================================================================
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    public static final String appFolder = externalStoragePath + "/SampleStudio/Islamic Videos";
    public static final String galleryFolder = appFolder + "/Gallery";
    public static final String videoFolder = appFolder + "/Video";
    /**
     * Mutable process-wide flags held only in memory; nothing in this class saves or restores
     * them.
     */
    public static boolean isDarkTheme = false;
    public static boolean isNotificationsOn = false;
    public static boolean isAutoPlay = false;
    public static boolean isWifiOnly = false;
    public static int syncCount = 0;
    public static boolean isOfflineMode = false;
    public static boolean isFirstRun = false;
}
