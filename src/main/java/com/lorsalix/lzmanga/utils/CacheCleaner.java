/*
 * Deletes either the whole cache directory at AppUtils.cacheDirPath or one subfolder whose path is
 * that string with the given number appended directly, with no separator added.
 */
package com.lorsalix.lzmanga.utils;

import com.lorsalix.lzmanga.AppUtils;

/**
 * 各种方式清理缓存
 */
public class CacheCleaner {

    public static void clearCacheFolder(long cacheFolderMark){
        FileUtils.deleteFolder(AppUtils.cacheDirPath+String.valueOf(cacheFolderMark));
    }

    public static void clearCache(){
        FileUtils.deleteFolder(AppUtils.cacheDirPath);
    }

}
