package com.lorsalix.lzmanga.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The free-space gate the download paths apply (getFreeSpaceMb/getAvailableSpace() < 500) and the
 * URL and page-text helpers the sources use.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void freeSpaceIsWholeMegabytesOfTheExternalStorage() {
        // 4 KiB blocks: 127999 of them are just under 500 MB, so the download gate refuses.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 127999, 127999);
        assertEquals(499, CommonUtils.getFreeSpaceMb());
        assertTrue(CommonUtils.getAvailableSpace() < 500);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 128000, 128000);
        assertFalse(CommonUtils.getFreeSpaceMb() < 500);
    }

    @Test
    public void urlHelpers() {
        assertEquals("中文 a", CommonUtils.urlDecode("%E4%B8%AD%E6%96%87%20a", "utf-8"));
        assertEquals("https://m.dmzj.com/view/12/34.html",
                CommonUtils.formatUrl("https://m.dmzj.com/view/%s/%s.html", "12", "34"));
        assertTrue(CommonUtils.isValidUrl("http://cdn.example/a.jpg"));
        assertFalse(CommonUtils.isValidUrl("/a.jpg"));
        assertEquals("http://www.72qier.com/", CommonUtils.getSourceUrl(31));
        // Page variables: the capture group when the pattern has one, else the whole match.
        String html = "var qTcms_S_m_id=\"88\"; viewid = \"v1\";";
        assertEquals("88", CommonUtils.findGroup("(?<=qTcms_S_m_id=\\\")(.+?)(?=\\\";)", html));
        assertEquals("v1", CommonUtils.findMatch("viewid\\s*=\\s*\"(.*?)\";", html));
        assertEquals("15", CommonUtils.match("\\d+", "15分钟前"));
        assertNull(CommonUtils.match("qTcms_m_weburl", html));
    }
}
