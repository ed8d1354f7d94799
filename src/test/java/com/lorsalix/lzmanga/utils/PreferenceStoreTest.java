package com.lorsalix.lzmanga.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadFlagsAreKeptPerTitleAndClearedTogether() {
        PreferenceStore.setReadyDown(context, "c42", true);
        PreferenceStore.setNeedDownSize(context, "c42", 0);

        assertTrue(PreferenceStore.isReadyDown(context, "c42"));
        assertFalse(PreferenceStore.isReadyDown(context, "c43"));
        assertFalse(PreferenceStore.getUserBoolean(context, "c42"));
        assertEquals(0, PreferenceStore.getNeedDownSize(context, "c42"));
        assertEquals(-1, PreferenceStore.getNeedDownSize(context, "c43"));

        PreferenceStore.clearUserPrefs(context);
        assertFalse(PreferenceStore.isReadyDown(context, "c42"));
        assertEquals(-1, PreferenceStore.getNeedDownSize(context, "c42"));
    }
}
