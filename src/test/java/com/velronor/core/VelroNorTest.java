/*
 * Runs VelroNor under Robolectric with an existing package file and isFirstInitialzed stored as
 * false. It then checks that a start that fails leaves every entry point inert: initialize,
 * isInitialized and release report false, getPref gives null, and loadAd returns false without
 * calling either listener method.
 */
package com.velronor.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.velronor.kit.AdxPreferences;
import com.velronor.kit.SystemEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** VelroNor with the stand-in native library (stubs/native): the SDK never starts, so no ad. */
@RunWith(RobolectricTestRunner.class)
public class VelroNorTest {
    @Test
    public void sdkThatDoesNotStartLeavesVelroNorUninitializedAndLoadsNoAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package is in place from an earlier run, so initialize goes on to the native initSDK.
        File dir = new File(SystemEx.userdir(context));
        dir.mkdirs();
        new File(dir, "helloadxvm.pkg").createNewFile();
        AdxPreferences.getInstance(context).putBool("isFirstInitialzed", false);

        assertFalse(VelroNor.initialize(context, "key"));
        assertFalse(VelroNor.isInitialized());
        assertNull(VelroNor.getPref());

        // A one-element array lets the anonymous listener set a flag, because a local variable
        // captured by it must be effectively final.
        final boolean[] called = {false};
        assertFalse(VelroNor.loadAd("ad", new AdLoadListener() {
            @Override
            public void onAdLoadError(String strAdID, int error, String msg) {
                called[0] = true;
            }

            @Override
            public void onAdLoaded(String strAdID, VelroNorNative adx, String strFlag) {
                called[0] = true;
            }
        }));
        // Runs everything queued on the main looper, so any callback that loadAd posted there
        // would already have fired before the check below.
        ShadowLooper.idleMainLooper();
        assertFalse(called[0]);
        assertFalse(VelroNor.release());
    }
}
