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
     * them. The four *Checked flags mark a tab kind whose automatic update check has run during the
     * current channel or playlist visit; the upgrade fields record a database upgrade.
     */
    public static boolean videosChecked = false;
    public static boolean playlistsChecked = false;
    public static boolean liveChecked = false;
    public static boolean aboutChecked = false;
    public static int upgradedFromVersion = 0;
    public static boolean databaseUpgraded = false;
    public static boolean isFirstRun = false;
}
