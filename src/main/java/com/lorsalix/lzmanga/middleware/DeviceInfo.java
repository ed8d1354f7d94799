/*
 * Static aliases that forward to the inherited DeviceInfoHelper queries under shorter names,
 * passing each result back as it comes. getModel is the one that reads a value itself, straight
 * from Build.MODEL.
 */
package com.lorsalix.lzmanga.middleware;

import android.os.Build;

/**
 * The new code's names for the DeviceInfoHelper queries.
 */
public class DeviceInfo extends DeviceInfoHelper {
    public static String[] getCpuInfo() {
        return getCpuManufacturer();
    }

    public static int getCpuCores() {
        return getCpuCoresNum();
    }

    public static int getCpuFreq() {
        return getMaxCpuFreq();
    }

    /** {total, available} bytes of external storage. */
    public static long[] getStorageSizes() {
        return getSDCardStorage();
    }

    /**
     * The byte count is passed on unchanged; the unit and rounding come from the inherited helper.
     */
    public static String formatSize(long size) {
        return getIntegralTransformedStorageSize(size);
    }

    public static String getManufacturer() {
        return getManufactor();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return getAndroidVersion();
    }

    public static int getScreenWidth() {
        return getDisplayResolutionWidth();
    }

    public static int getScreenHeight() {
        return getDisplayResolutionHeight();
    }
}
