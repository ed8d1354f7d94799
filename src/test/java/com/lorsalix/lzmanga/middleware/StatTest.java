/*
 * Drives Stat against a fresh stat.db in the app's database directory. It then reads the tables
 * back over a separate read-only connection to check what flushPending and rotateAndUpload stored.
 * Counts are read only after a flush, and rotation is checked by comparing the stat and upload
 * tables before and after.
 */
package com.lorsalix.lzmanga.middleware;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The statistics store (stat.db) AppMain records startups, devices and usage times in.
 */
@RunWith(RobolectricTestRunner.class)
public class StatTest {

    @Test
    public void countersAddUpOncePerDeviceAndRotateIntoUploadBatches() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("stat.db");
        // Deleting the file first makes every count below start from zero instead of adding to an
        // earlier run's values.
        file.delete();
        String path = file.getPath();
        Stat stat = new Stat(path);
        stat.open();
        stat.addKey("App.Startup");
        // addKey and increase each add one, which gives the App.Startup count of 2 asserted below.
        stat.increase("App.Startup");
        stat.addOnce("Device.New", "uuid-1");
        // The repeated device id adds nothing, so Device.New stays at 1.
        stat.addOnce("Device.New", "uuid-1");
        stat.addValue("UI.UsageTime.MainActivity", 250);
        // The value is counted under a range key rather than summed: 1234 lands in the 1000-10000
        // bucket, so App.Startup.Time.1000-10000 becomes 1.
        stat.addRanged("App.Startup.Time", 1234);
        stat.flushPending();
        stat.addOnce("Device.New", "uuid-1");   // a later flush still counts a device once
        stat.flushPending();

        Map<String, Long> counts = read(path, "stat");
        assertEquals(Long.valueOf(2), counts.get("App.Startup"));
        assertEquals(Long.valueOf(1), counts.get("Device.New"));
        assertEquals(Long.valueOf(250), counts.get("UI.UsageTime.MainActivity"));
        assertEquals(Long.valueOf(1), counts.get("App.Startup.Time.1000-10000"));

        // Rotation moves the counters into an upload batch and starts them again.
        stat.rotateAndUpload();
        // After rotation the stat table is empty and the upload table holds App.Startup's previous
        // 2.
        assertEquals(0, read(path, "stat").size());
        assertEquals(Long.valueOf(2), read(path, "upload").get("App.Startup"));
    }

    /**
     * Opens its own read-only connection on each call and maps the key column to the value column;
     * if a key repeated, the last row read would win.
     */
    private static Map<String, Long> read(String path, String table) {
        Map<String, Long> counts = new HashMap<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // The table name is concatenated because SQL parameters cannot bind identifiers; callers
        // pass only "stat" or "upload".
        Cursor c = db.rawQuery("SELECT key, value FROM " + table, null);
        while (c.moveToNext()) {
            counts.put(c.getString(0), c.getLong(1));
        }
        c.close();
        db.close();
        return counts;
    }
}
