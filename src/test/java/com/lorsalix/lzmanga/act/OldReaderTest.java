/*
 * Opens the old ReaderActivity on a shelf comic with isRead set, against a local ComicSiteServer
 * started once for the whole class. The comic is stored through GreenDaoManager and its stored
 * copy is set as the current comic. The test then polls until the page list holds more than two
 * items and checks that the chapter label starts with the last-read chapter.
 */
package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.helper.GreenDaoManager;
import com.lorsalix.lzmanga.stubsite.ComicSiteServer;
import com.lorsalix.lzmanga.widget.Comm;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * J20, old chain: the old reader opened on a shelf comic (setting isRead) fetches the chapter list
 * through DetailPresenterImpl, picks the last-read chapter and shows its pages through
 * ReaderPresenterImpl, against the stand-in site (source 3).
 */
@RunWith(RobolectricTestRunner.class)
public class OldReaderTest {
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
    public void shelfComicOpensAtLastReadChapterWithPages() throws Exception {
        Comic comic = new Comic(3, "3,28", "10001", "10001,20001", "星辰旅人", "", "", "林夕");
        comic.setChapter("");
        comic.setLastReadChapter("第2话 星港");
        GreenDaoManager.initDB();
        GreenDaoManager.addBookRackComic(comic);
        // The copy read back from the store carries the stored id, and both static slots point to
        // it before the reader starts.
        GreenDaoManager.tmepComic = GreenDaoManager.comic = GreenDaoManager.queryComicById(comic.getId());
        AppMain.getInstance().getSettings().putBoolean("isRead", true);

        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        // Polls up to 300 rounds of 50 ms until the adapter holds more than two items.
        for (int i = 0; i < 300 && (reader.recyclePage.getAdapter() == null
                || reader.recyclePage.getAdapter().getItemCount() <= 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String shown = ((TextView) reader.findViewById(R.id.tv_chapter)).getText().toString();
        assertTrue(shown, shown.startsWith("第2话 星港"));
        // The failure message includes Comm.imageUrls' size and the adapter, to show how far
        // loading got.
        assertTrue(Comm.imageUrls.size() + " " + reader.recyclePage.getAdapter(),
                reader.recyclePage.getAdapter().getItemCount() > 2);
    }
}
