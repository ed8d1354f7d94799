package com.lorsalix.lzmanga.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorsalix.lzmanga.MainActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.StoragePaths;
import com.lorsalix.lzmanga.act.ReaderNewActivity;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.stubsite.ComicSiteServer;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.widget.ReaderState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * J9-J11, J13, J21, J26 against the stand-in site (source 3): 星辰旅人 has 3 chapters of 3, 2 and 2
 * pages, 海边的猫 2 chapters of 2 and 3 pages. The shelf's long-press popup and the reader's cache
 * popup start DownLoadsService; the test runs each service start the app asks for, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    private static final String STAR = "星辰旅人", CAT = "海边的猫";
    private ComicSiteServer site;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Robolectric's StatFs knows no disk: it is given the host disk's own figures for the
        // external storage, where the pages are written.
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() >> 12), (int) (dir.getFreeSpace() >> 12), (int) (dir.getUsableSpace() >> 12));
        site = ComicSiteServer.start();
        ComicStore.initialize();
        shelve(STAR, "10001");
        shelve(CAT, "10002");
    }

    @After
    public void tearDown() {
        if (site != null) site.stop();
        for (Comic comic : ComicStore.getNotCollected()) ComicStore.getDataHelper().removeById(comic.getId());
        ComicStore.deleteComics(ComicStore.getNotCollected());
        ComicStore.getDataHelper().clearStore();
        ReaderState.downloadQueue.clear();
        ReaderState.downloadIntent = null;
        ReaderState.cacheMode = false;
        ReaderState.chapters = null;
        ReaderState.chapterIndex = -1;
    }

    @Test
    public void shelfDownloadSavesEveryPageAndTheReaderShowsThemWithTheSiteStopped() throws Exception {
        openShelf();
        popup(STAR, R.id.tv_linear_cancel_this);
        ServiceController<DownLoadsService> service = runStartedService(STAR);
        waitFor(() -> toast().contains("100%"));
        assertEquals("缓存成功,成功缓存100%", toast());
        assertEquals(100, ReaderState.downloadPercent);
        assertEquals(7, savedPages(STAR));
        service.destroy();

        site.stop();
        site = null;
        Comic comic = ComicStore.findCollectedByTitle(STAR);
        ComicStore.selectedComic = ComicStore.foundComic = comic;
        Intent intent = new Intent().putExtra("cid", comic.getCid()).putExtra("source", comic.getSource());
        ReaderNewActivity reader = Robolectric.buildActivity(ReaderNewActivity.class, intent).setup().get();
        waitFor(() -> reader.viewPager.getAdapter() != null && reader.viewPager.getAdapter().getCount() > 0);
        assertTrue(ReaderState.localMode);
    }

    @Test
    public void secondDownloadQueuesAndStartsWhenTheFirstEnds() throws Exception {
        openShelf();
        popup(STAR, R.id.tv_linear_cancel_this);
        popup(CAT, R.id.tv_linear_cancel_this);
        assertEquals(main.getString(R.string.download_list), toast());
        assertEquals(1, ReaderState.downloadQueue.size());
        assertTrue(PreferenceStore.isReadyDown(main, CAT));

        runStartedService(STAR);
        ServiceController<DownLoadsService> second = runStartedService(CAT);
        assertTrue(ReaderState.downloadQueue.isEmpty());
        waitFor(() -> savedPages(CAT) == 5 && toast().contains("100%"));
        assertEquals(7, savedPages(STAR));
        second.destroy();
    }

    @Test
    public void cancelStopsTheServiceAndClearLeavesNoPages() throws Exception {
        openShelf();
        popup(STAR, R.id.tv_linear_cancel_this);
        ServiceController<DownLoadsService> service = runStartedService(STAR);
        waitFor(() -> savedPages(STAR) > 0);

        popup(STAR, R.id.tv_linear_cancel_this);
        assertNotNull(Shadows.shadowOf(main).getNextStoppedService());
        assertFalse(PreferenceStore.getUserBoolean(main, STAR));
        service.destroy();

        popup(STAR, R.id.tv_linear_clear_cache_this);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(R.string.clear_success).equals(toast()));
        assertEquals(0, savedPages(STAR));
        assertFalse(new File(StoragePaths.cacheDirPath + ComicStore.findCollectedByTitle(STAR).getId()).exists());
        assertTrue(ComicStore.isInShelf(STAR));
    }

    /** Puts a comic of source 3 on the shelf, as adding it from its detail does. */
    private static void shelve(String title, String cid) {
        Comic comic = new Comic(3, "3", cid, cid, title, "", "", "");
        comic.setCollect("true");
        comic.setChapter("");
        ComicStore.insertComic(comic);
    }

    /** Opens the shelf and waits for its new-chapter check (J8) to store both chapter lists. */
    private void openShelf() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> chapters(STAR).size() == 3 && chapters(CAT).size() == 2);
    }

    /** Long-presses the comic's shelf row and taps an entry of its popup. */
    private void popup(String title, int entry) throws Exception {
        RecyclerView rack = main.findViewById(R.id.recycle_view_rack);
        rack.measure(0, 0);
        rack.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rack.getChildCount(); i++) {
            if (title.equals(((TextView) rack.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                rack.getChildAt(i).performLongClick();
            }
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        idle();
    }

    /** Creates and starts the service the app last asked for, which must be this comic's. */
    private ServiceController<DownLoadsService> runStartedService(String title) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null) idle();
        }
        assertNotNull(intent);
        assertEquals(title, intent.getStringExtra("comicName"));
        return Robolectric.buildService(DownLoadsService.class, intent).create().startCommand(0, 1);
    }

    private static List<Chapter> chapters(String title) {
        return ComicStore.getDataHelper().getChapters(ComicStore.findCollectedByTitle(title).getId());
    }

    /** Pages with a content row and a file on disk, over the comic's chapters. */
    private static int savedPages(String title) {
        int n = 0;
        for (Chapter chapter : chapters(title)) {
            for (ImageUrl page : ComicStore.getDataHelper().getImageUrls(chapter.getChapter_id())) {
                if (page.getFile().length() > 0) n++;
            }
        }
        return n;
    }

    private static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 300 && !check.ok(); i++) idle();
        assertTrue(check.ok());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
