package com.lorsalix.lzmanga.act;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric creates this instead of AppMain (its "Test" + name convention): Fresco's SoLoader
 * finds no native library directory under Robolectric, so it is put in test mode first.
 */
public class TestAppMain extends AppMain {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
