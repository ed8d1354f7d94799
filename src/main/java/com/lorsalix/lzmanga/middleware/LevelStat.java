package com.lorsalix.lzmanga.middleware;

import android.content.Context;

/**
 * The reading-level statistics store (StoragePaths.levelPath), kept like Stat.
 */
public class LevelStat extends Stat {
    public LevelStat(String dbPath) {
        super(dbPath);
    }

    /** Opens the store so counts can be written. */
    public void syncStat(Context context) {
        open();
    }

    public void upload() {
        rotateAndUpload();
    }
}
