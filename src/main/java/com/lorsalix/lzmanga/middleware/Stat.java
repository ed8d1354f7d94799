package com.lorsalix.lzmanga.middleware;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Statistics counters kept in an SQLite file (stat.db). Adds are collected in memory and written
 * by flushPending once the database is open; rotateAndUpload moves the written counters into a
 * numbered batch for upload.
 */
public class Stat {
    /** Told of every key added. */
    public interface Listener {
        void onKey(String key);
    }

    /** Keeps the order of the UI.Click keys: the path of the user's taps. */
    public static class ClickPathListener implements Listener {
        public final List<String> path = new ArrayList<>();

        @Override
        public synchronized void onKey(String key) {
            if (key.startsWith("UI.Click.")) {
                path.add(key);
            }
        }
    }

    private final String dbPath;
    private SQLiteDatabase db;
    private Listener listener;
    private final Map<String, Long> pending = new LinkedHashMap<>();
    private final List<String[]> pendingOnce = new ArrayList<>();

    public Stat(String dbPath) {
        this.dbPath = dbPath;
    }

    public synchronized void open() {
        new File(dbPath).getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS stat (key TEXT PRIMARY KEY, value INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS once (key TEXT NOT NULL, value TEXT NOT NULL, PRIMARY KEY (key, value))");
        db.execSQL("CREATE TABLE IF NOT EXISTS upload (batch INTEGER NOT NULL, key TEXT NOT NULL, value INTEGER NOT NULL)");
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Adds value to the counter of key. */
    public synchronized void add(String key, long value) {
        Long old = pending.get(key);
        pending.put(key, old == null ? value : old + value);
        if (listener != null) {
            listener.onKey(key);
        }
    }

    public void addValue(String key, long value) {
        add(key, value);
    }

    /** Counts one occurrence of key. */
    public void addKey(String key) {
        add(key, 1);
    }

    public void increase(String key) {
        addKey(key);
    }

    public void increaseCount(String key) {
        addKey(key);
    }

    public void record(String key) {
        addKey(key);
    }

    public void recordEvent(String key) {
        addKey(key);
    }

    /** Counts key once per distinct value, e.g. a device id: a second add of the same pair counts nothing. */
    public synchronized void addOnce(String key, String value) {
        pendingOnce.add(new String[]{key, value});
    }

    /** Counts one occurrence in the decimal range holding value: key + ".0-10", ".10-100", ".100-1000", ... */
    public void addRanged(String key, long value) {
        long low = 0;
        long high = 10;
        while (value >= high && high < Long.MAX_VALUE / 10) {
            low = high;
            high *= 10;
        }
        addKey(key + "." + low + "-" + high);
    }

    /** Writes the counts collected in memory; they wait in memory while the database is not open. */
    public synchronized void flushPending() {
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (String[] once : pendingOnce) {
                ContentValues values = new ContentValues();
                values.put("key", once[0]);
                values.put("value", once[1]);
                if (db.insertWithOnConflict("once", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    write(once[0], 1);
                }
            }
            for (Map.Entry<String, Long> entry : pending.entrySet()) {
                write(entry.getKey(), entry.getValue());
            }
            db.setTransactionSuccessful();
            pendingOnce.clear();
            pending.clear();
        } finally {
            db.endTransaction();
        }
    }

    private void write(String key, long value) {
        db.execSQL("INSERT OR IGNORE INTO stat (key, value) VALUES (?, 0)", new Object[]{key});
        db.execSQL("UPDATE stat SET value = value + ? WHERE key = ?", new Object[]{value, key});
    }

    /**
     * Flushes, then moves every counter into a new upload batch and starts the counters again.
     * The code names no statistics server, so the batches stay in the upload table.
     */
    public synchronized void rotateAndUpload() {
        if (db == null) {
            return;
        }
        flushPending();
        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO upload (batch, key, value) SELECT ?, key, value FROM stat",
                    new Object[]{System.currentTimeMillis()});
            db.execSQL("DELETE FROM stat");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
