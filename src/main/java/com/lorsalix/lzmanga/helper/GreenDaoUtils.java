/*
 * Lazily opens one writable greenDAO session over minebook.db under AppUtils.dataDbPath, using the
 * app instance as context, and hands that same session to every caller of getmDaoSession.
 */
package com.lorsalix.lzmanga.helper;

import com.lorsalix.lzmanga.AppUtils;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.entity.DaoMaster;
import com.lorsalix.lzmanga.entity.DaoSession;

/**
 * Singleton holding the greenDAO session of the old GreenDaoManager, opened through MyOpenHelper.
 */
public class GreenDaoUtils {
    private static GreenDaoUtils instance;

    private DaoSession mDaoSession;

    private GreenDaoUtils() {
        // The file path is joined by plain concatenation, so dataDbPath must already end with a
        // separator.
        MyOpenHelper helper = new MyOpenHelper(AppMain.getInstance(), AppUtils.dataDbPath + "minebook.db", null);
        mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * Being synchronized, the null check and the construction run as one step, so the database is
     * opened once even when threads race on the first call.
     */
    public static synchronized GreenDaoUtils getInstance() {
        if (instance == null) {
            instance = new GreenDaoUtils();
        }
        return instance;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }
}
