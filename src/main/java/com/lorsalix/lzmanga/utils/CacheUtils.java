package com.lorsalix.lzmanga.utils;

/**
 * Deletes a cache folder with everything in it.
 */
public class CacheUtils {
    public static void deleteDir(String path) {
        FileUtils.deleteFolder(path);
    }
}
