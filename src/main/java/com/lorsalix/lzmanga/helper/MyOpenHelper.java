/*
 * Opens the greenDAO database through the generated DaoMaster.OpenHelper. When the stored schema
 * version is older than the code's, it passes the Comic table to MigrationHelper so that table's
 * structure is migrated. Only ComicDao is passed, so another entity's DAO class must be added to
 * the upgrade call for its table to be migrated too.
 */
package com.lorsalix.lzmanga.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorsalix.lzmanga.database.MigrationHelper;
import com.lorsalix.lzmanga.entity.ComicDao;
import com.lorsalix.lzmanga.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 *Description：当数据更新之后会调用这个 onUpgrade 方法 这里会执行 即当我们的数据表发送改变的时候.
 * 表结构的迁移交给 MigrationHelper 处理.
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {
    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Migration runs only when the version rises, for example from 3 to 4; an equal or lower
        // old version leaves the tables untouched.
        if (oldVersion < newVersion) {
            Log.e("ZHANGHAO", "onUpgrade: 开始升级表");
            //在这里写我们需要升级的表
            MigrationHelper.getInstance().upgrade(db,
                                                  ComicDao.class
                                                  );
        }
    }
}
