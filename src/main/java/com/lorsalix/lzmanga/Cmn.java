package com.lorsalix.lzmanga;

/**
 * Constants and size helpers of the crash and device code, taken from AppUtils (and BuildConfig for the debug flag).
 */
public class Cmn extends AppUtils {
    public static final String APP_PATH = appRootPath;
    public static final int VERSION = versionCode;
    public static final boolean DEBUG_VERSION = BuildConfig.DEBUG;

    public static String getStorageSize(long size, boolean withUnit) {
        return formatSize(size, withUnit);
    }

    public static String getStorageUnit(long size) {
        return getSizeUnit(size);
    }
}
