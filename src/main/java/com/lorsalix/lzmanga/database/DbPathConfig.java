/*
 * Builds private static path strings at class load: the external storage root, the platform file
 * separator, and a minebook.db file under AppUtils.dataDbPath.
 */
package com.lorsalix.lzmanga.database;

import android.os.Environment;

import com.lorsalix.lzmanga.AppUtils;

import java.io.File;

/**
 * 存储外置数据库路径的地方
 */

public class DbPathConfig {


    private static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    private static final String pathSeparator = File.separator;
    private static final String mineBookDbPath = AppUtils.dataDbPath + "minebook.db";
}
