/*
 * Opens the greenDAO database. When the stored schema version is older than the current one, it
 * rebuilds the ComicDao table through MigrationHelper so that existing rows carry over.
 */
package com.lorsalix.lzmanga.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorsalix.lzmanga.entity.ComicDao;
import com.lorsalix.lzmanga.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class ComicUpgradeHelper extends DaoMaster.OpenHelper {
    public ComicUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        // Only ComicDao rows are saved and restored. MigrationHelper.upgrade drops and recreates
        // every DaoMaster table, so any other table comes back without rows.
        if (oldVersion < newVersion) {
            Log.e("DEVLOG","onUpgrade: 开始升级表");
            MigrationHelper.getInstance().upgrade(db, ComicDao.class);
        }
    }
}
