package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lorsalix.lzmanga.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * J1: the process starts with AppMain, which lays out the screen sizes and records the startup
 * (count in the settings, App.Startup and the device key in stat.db, in the app's databases
 * directory).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppMain.class)
public class AppMainTest {

    @Test
    public void startupIsRecorded() throws Exception {
        AppMain app = AppMain.getInstance();
        assertEquals(AppMain.screenWidth / 3, AppMain.columnWidth);
        // The databases directory of this package, as Android lays out the app's private storage.
        File databases = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/databases");
        assertEquals(databases.getPath() + "/", StoragePaths.dataDbPath);

        app.recordStartup();
        app.getStatDb().flushPending();

        assertEquals(1, app.getSettings().getInt("App.Startup.Times", 0));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(StoragePaths.dataDbPath + "stat.db", null, SQLiteDatabase.OPEN_READONLY);
        // A device id left by an earlier start makes the device count as joining instead of new.
        String keys = "key IN ('App.Startup', 'Device.New', 'Device.Join')";
        Cursor c = db.rawQuery("SELECT key FROM stat WHERE " + keys + " UNION SELECT key FROM upload WHERE " + keys, null);
        java.util.Set<String> found = new java.util.HashSet<>();
        while (c.moveToNext()) {
            found.add(c.getString(0));
        }
        c.close();
        assertTrue(found.contains("App.Startup"));
        assertTrue(found.contains("Device.New") || found.contains("Device.Join"));
        db.close();
        assertTrue(StoragePaths.getDeviceUuid() != null);
    }
}
