package com.lorsalix.lzmanga.parsetest;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.stubsite.ComicSiteServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J34 parse test against the stand-in site: the screen loads the comic's chapters, lists its
 * sources, and picking source 3 fetches every chapter's pages, the dialog counting each chapter
 * loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseTestActivityTest {
    private static ComicSiteServer site;

    @BeforeClass
    public static void startSite() throws Exception {
        site = ComicSiteServer.start();
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
    }

    @Test
    public void pickedSourceRunsEveryChapter() throws Exception {
        ComicStore.initialize();
        ComicStore.selectedComic = new Comic(3, "3,28", "10001", "10001,20001", "星辰旅人", "", "", "林夕");
        ParseTestActivity screen = Robolectric.buildActivity(ParseTestActivity.class).setup().get();
        ListView sources = screen.findViewById(R.id.recycle_img_test);
        for (int i = 0; i < 200 && sources.getAdapter() == null; i++) idle();
        assertTrue(sources.getAdapter().getCount() == 2);

        sources.performItemClick(null, 0, 0);
        Matcher done = null;
        for (int i = 0; i < 300 && (done == null || !done.group(1).equals(done.group(2))); i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            done = message == null ? null : Pattern.compile("章节数：(\\d+)/(\\d+)").matcher(message.getText());
            if (done != null && !done.find()) done = null;
        }
        assertTrue(String.valueOf(done), done != null && done.group(1).equals(done.group(2))
                && Integer.parseInt(done.group(2)) > 0);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
