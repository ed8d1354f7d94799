/*
 * Opens minebook.db in the app data directory through ComicUpgradeHelper and hands out one
 * greenDAO DaoMaster and DaoSession for it. getDaoSession is the entry point. On its first call it
 * runs initDatabase, which builds the master, then the session from it, then keeps a writable
 * database handle.
 */
package com.lorsalix.lzmanga.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lorsalix.lzmanga.StoragePaths;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.DaoMaster;
import com.lorsalix.lzmanga.entity.DaoSession;

import java.io.File;

public class DaoManager
{
	private static final String storageDir = Environment.getExternalStorageDirectory().getPath();
	private static final String pathSeparator = File.separator;
	
	private static final String dbPath = (StoragePaths.dataDbPath + "minebook.db");
	private static DaoManager instance;
	
	private ComicUpgradeHelper openHelper;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SQLiteDatabase database;


	private DaoManager() {
	}

	/**
	 * Lazily creates the one instance; visible only inside this package.
	 */
	static DaoManager getInstance() {
		if (instance == null)
		{
			instance = new DaoManager();
		}
		return instance;
	}

	private void initDatabase() {
		openHelper = new ComicUpgradeHelper(AppMain.getInstance(), dbPath, null);
		getDaoMaster(AppMain.getInstance());
		openSession(AppMain.getInstance());
		database = openHelper.getWritableDatabase();
	}

	/**
	 * Double-checked under the DbLock class lock, so the master, and with it the database
	 * connection, is made once.
	 */
	public DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			synchronized (DbLock.class) {
				if (daoMaster == null) {
					ComicUpgradeHelper helper = new ComicUpgradeHelper(context, dbPath, null);
					daoMaster = new DaoMaster(helper.getWritableDatabase());
				}
			}
		}
		return daoMaster;
	}

	public DaoSession openSession(Context context) {
		if (daoSession == null) {
			synchronized (DbLock.class) {
				if (daoSession == null) {
					daoSession = getDaoMaster(context).newSession();
				}
			}
		}
		return daoSession;
	}

	public DaoSession getDaoSession() {
		if (daoSession == null) {
			initDatabase();
		}
		return daoSession;
	}

}
