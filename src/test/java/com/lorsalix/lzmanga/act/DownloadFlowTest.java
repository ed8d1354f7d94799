/*
 * Drives the shelf and reader download screens end to end against a local ComicSiteServer and
 * checks the stored chapter and page rows, the files on disk, the toasts and the static download
 * state in ReaderState. Each test opens the shelf with open() and waits until both chapter lists
 * are stored, then uses popup() to start, queue, cancel, clear or delete a download. The test runs
 * the service start that the app recorded through runStartedService(). Every activity and service
 * controller goes into started, and tearDown closes them in reverse order. After that it removes
 * the comics and resets ReaderState, so the next test begins from the same shelf.
 */
package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsalix.lzmanga.MainActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.StoragePaths;
import com.lorsalix.lzmanga.service.DownLoadsService;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * J9-J11, J13, J21, J26 against the stand-in site (source 3): 星辰旅人 has 3 chapters of 3, 2 and 2
 * pages, 海边的猫 2 chapters of 2 and 3 pages. The shelf's long-press popup and the reader's cache
 * popup start DownLoadsService; the test runs each service start the app asks for, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    /**
     * Title keys for the two comics shelved in setUp; the page totals asserted below are 7 for
     * STAR (3+2+2) and 5 for CAT (2+3).
     */
    private static final String STAR = "星辰旅人", CAT = "海边的猫";
    /**
     * Null after a test stops it early, so tearDown only stops a site that is still running.
     */
    private ComicSiteServer site;
    /**
     * Reassigned by openShelf and by any test that opens the shelf again; row() and popup() always
     * search this instance.
     */
    private MainActivity main;
    /** Screens and services a test started: closed afterwards, so none outlives it on EventBus. */
    private final List<Object> started = new ArrayList<>();

    /**
     * ReaderState is reset before the site starts and before the comics are shelved, so nothing
     * left over from an earlier test drives the new shelf.
     */
    @Before
    public void setUp() throws Exception {
        // Robolectric's StatFs knows no disk: it is given the host disk's own figures for the
        // external storage, where the pages are written.
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        // Byte counts shifted right by 12 (divided by 4096) become block counts; the int cast
        // keeps this correct up to 2^31 blocks.
        ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() >> 12), (int) (dir.getFreeSpace() >> 12), (int) (dir.getUsableSpace() >> 12));
        resetDownloadState();
        site = ComicSiteServer.start();
        ComicStore.initialize();
        // Clears the comic that a previous screen left selected, so opening the shelf starts from
        // no selection.
        ComicStore.selectedComic = ComicStore.foundComic = null;
        shelve(STAR, "10001");
        shelve(CAT, "10002");
    }

    /**
     * Stopping the site first means no late response can reach a screen while it is being torn
     * down.
     */
    @After
    public void tearDown() throws Exception {
        if (site != null) site.stop();
        idle();
        // Controllers started later, such as the service or the reader, are closed before the
        // shelf that launched them.
        Collections.reverse(started);
        for (Object controller : started) {
            if (controller instanceof ServiceController) ((ServiceController<?>) controller).destroy();
            else ((ActivityController<?>) controller).pause().stop().destroy();
        }
        // Each collected comic's chapter and page rows are removed by id before the comics
        // themselves are deleted, and then the whole store is cleared.
        for (Comic comic : ComicStore.getCollected()) ComicStore.getDataHelper().removeById(comic.getId());
        ComicStore.deleteComics(ComicStore.getCollected());
        ComicStore.getDataHelper().clearStore();
        resetDownloadState();
    }

    /** The download state the program keeps in ReaderState for the whole process, as at its start. */
    private static void resetDownloadState() {
        // These fields are static and live for the whole process, so without this reset a queue or
        // percentage from one test would leak into the next.
        ReaderState.downloadQueue.clear();
        ReaderState.downloadIntent = null;
        ReaderState.cacheMode = false;
        ReaderState.chapters = null;
        ReaderState.chapterIndex = -1;
        ReaderState.completedChapters.clear();
        ReaderState.failedChapters.clear();
        ReaderState.downloadPercent = 0;
    }

    @Test
    public void shelfDownloadSavesEveryPageAndTheReaderShowsThemWithTheSiteStopped() throws Exception {
        // Full path: start STAR from the shelf popup, wait for the 100% toast and all 7 files,
        // then stop the site and open the reader, which must show pages in local mode.
        openShelf();
        popup(STAR, R.id.tv_linear_cancel_this);
        runStartedService(STAR);
        waitFor(() -> toast().contains("100%"));
        assertEquals("缓存成功,成功缓存100%", toast());
        // downloadPercent holds the same figure as the toast: every chapter finished, so 100.
        assertEquals(100, ReaderState.downloadPercent);
        // The toast comes once every page row is in; the last files may still be being written.
        waitFor(() -> savedPages(STAR) == 7);

        // With the site gone, any page the reader shows has to come from disk.
        site.stop();
        site = null;
        // These settings are written before the tap; with them the row opens ReaderNewActivity and
        // its pages go into viewPager.
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
        row(STAR).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderNewActivity.class.getName(), intent.getComponent().getClassName());
        ReaderNewActivity reader = open(ReaderNewActivity.class, intent);
        waitFor(() -> reader.viewPager.getAdapter() != null && reader.viewPager.getAdapter().getCount() > 0);
        assertTrue(ReaderState.localMode);
    }

    /**
     * A second popup tap while STAR is running must not start CAT's service at once but queue it.
     * The download_list toast, a queue of one and the isReadyDown flag show this.
     */
    @Test
    public void secondDownloadQueuesAndStartsWhenTheFirstEnds() throws Exception {
        openShelf();
        popup(STAR, R.id.tv_linear_cancel_this);
        popup(CAT, R.id.tv_linear_cancel_this);
        assertEquals(main.getString(R.string.download_list), toast());
        assertEquals(1, ReaderState.downloadQueue.size());
        assertTrue(PreferenceStore.isReadyDown(main, CAT));

        runStartedService(STAR);
        // CAT's start appears only after STAR's service has run, and it empties the queue.
        runStartedService(CAT);
        assertTrue(ReaderState.downloadQueue.isEmpty());
        // The per-title flag read by getUserBoolean turns false once CAT finishes, so the test
        // waits for that as well as for its 5 files.
        waitFor(() -> savedPages(CAT) == 5 && !PreferenceStore.getUserBoolean(main, CAT));
        assertEquals(7, savedPages(STAR));
    }

    @Test
    public void aChapterWhosePageListFailsEndsTheDownloadAsFailed() throws Exception {
        // The added fourth chapter is stored in the shelf's chapter list, which brings STAR to 4
        // chapters.
        site.addChapter(STAR, "第4话 归来", 2);
        openShelf();
        waitFor(() -> chapters(STAR).size() == 4);
        // The restarted site has forgotten the added chapter, so its page list answers 404.
        site.stop();
        site = ComicSiteServer.start();
        popup(STAR, R.id.tv_linear_cancel_this);
        runStartedService(STAR);
        // 3 of 4 chapters succeed, which gives 3/4 = 75%. The download still ends with the
        // success-style toast, and the comic's flag is cleared.
        waitFor(() -> toast().contains("75%"));
        assertEquals("缓存成功,成功缓存75%", toast());
        assertFalse(PreferenceStore.getUserBoolean(main, STAR));
    }

    @Test
    public void cancelStopsTheServiceAndClearLeavesNoPages() throws Exception {
        // A long chapter, so the download is still running when it is cancelled.
        site.addChapter(STAR, "第4话 长夜", 200);
        openShelf();
        popup(STAR, R.id.tv_linear_cancel_this);
        ServiceController<DownLoadsService> service = runStartedService(STAR);
        waitFor(() -> savedPages(STAR) > 0);

        // Tapping the same entry again while the download runs stops the service; Robolectric
        // records this as a stopped service.
        popup(STAR, R.id.tv_linear_cancel_this);
        assertNotNull(Shadows.shadowOf(main).getNextStoppedService());
        assertFalse(PreferenceStore.getUserBoolean(main, STAR));
        service.destroy();
        // Pages already requested may still land on disk after the cancel; settle waits until the
        // file count stops changing before the test counts them.
        settle(ComicStore.findCollectedByTitle(STAR).getId());
        // Fewer than all 207 pages (3+2+2+200) proves the cancel cut the download short.
        assertTrue(savedPages(STAR) < 207);

        popup(STAR, R.id.tv_linear_clear_cache_this);
        confirm();
        waitFor(() -> main.getString(R.string.clear_success).equals(toast()));
        assertEquals(0, savedPages(STAR));
        // Clearing the cache removes both the page rows and the comic's folder under cacheDirPath,
        // but the comic stays on the shelf.
        assertFalse(new File(StoragePaths.cacheDirPath + ComicStore.findCollectedByTitle(STAR).getId()).exists());
        assertTrue(ComicStore.isInShelf(STAR));
    }

    @Test
    public void deleteOneRemovesTheComicAndItsPages() throws Exception {
        openShelf();
        // The id is read before the delete because the lookup by title fails once the comic is
        // gone.
        long id = ComicStore.findCollectedByTitle(CAT).getId();
        popup(CAT, R.id.tv_linear_cancel_this);
        runStartedService(CAT);
        waitFor(() -> toast().contains("100%"));

        popup(CAT, R.id.tv_delete_one);
        confirm();
        waitFor(() -> main.getString(R.string.delete_success).equals(toast()));
        assertFalse(ComicStore.isInShelf(CAT));
        // Deleting a comic also drops its chapter rows and its page folder.
        assertTrue(ComicStore.getDataHelper().getChapters(id).isEmpty());
        assertFalse(new File(StoragePaths.cacheDirPath + id).exists());
    }

    @Test
    public void shelfLoadPrunesPagesOfComicsNoLongerOnIt() throws Exception {
        openShelf();
        // The Comic is kept before uncollect, because savedPages(title) looks up the comic through
        // findCollectedByTitle.
        Comic cat = ComicStore.findCollectedByTitle(CAT);
        popup(CAT, R.id.tv_linear_cancel_this);
        runStartedService(CAT);
        waitFor(() -> toast().contains("100%"));
        waitFor(() -> savedPages(cat.getId()) == 5);

        ComicStore.uncollect(cat);
        // A fresh shelf load notices the comic is no longer collected and deletes its pages.
        main = open(MainActivity.class, null);
        waitFor(() -> savedPages(cat.getId()) == 0);
    }

    @Test
    public void readerCachePopupCachesAllChapters() throws Exception {
        openShelf();
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
        row(CAT).performClick();
        ReaderNewActivity reader = open(ReaderNewActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        waitFor(() -> reader.viewPager.getAdapter() != null && reader.viewPager.getAdapter().getCount() > 0);

        reader.findViewById(R.id.ct_cache).performClick();
        // The popup content comes from the latest popup window the application shadow recorded;
        // tv_all asks for every chapter.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_all).performClick();
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // CAT has two chapters, so "all" covers chapter indexes 0 through 1.
        assertEquals(0, intent.getIntExtra("start", -1));
        assertEquals(1, intent.getIntExtra("end", -1));
        run(intent);
        waitFor(() -> toast().contains("100%"));
        waitFor(() -> savedPages(ComicStore.findCollectedByTitle(CAT).getId()) == 5);
        // The cache button's label goes back to its idle text once the download has ended.
        assertEquals("缓存", ((TextView) reader.findViewById(R.id.ct_cache)).getText().toString());
    }

    @Test
    public void lowFreeSpaceRefusesTheDownload() throws Exception {
        openShelf();
        // These free and usable figures are low enough for the shelf popup to refuse with
        // need_clear_cache. The null check shows that no service start was recorded.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 127999, 127999);
        popup(STAR, R.id.tv_linear_cancel_this);
        assertEquals(main.getString(R.string.need_clear_cache), toast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Puts a comic of source 3 on the shelf, as adding it from its detail does (rows other tests left go first). */
    private static void shelve(String title, String cid) {
        Comic comic = new Comic();
        comic.setTitle(title);
        while (ComicStore.existsByTitle(title)) ComicStore.deleteComics(Collections.singletonList(ComicStore.findStoredComic(comic)));
        comic = new Comic(3, "3", cid, cid, title, "", "", "");
        comic.setCollect("true");
        comic.setChapter("");
        comic.setLast("");
        ComicStore.insertComic(comic);
    }

    /** Opens the shelf and waits for its new-chapter check (J8) to store both chapter lists. */
    private void openShelf() throws Exception {
        // The shelf's new-chapter check runs asynchronously, so the test polls until both comics
        // have stored chapters.
        main = open(MainActivity.class, null);
        waitFor(() -> !chapters(STAR).isEmpty() && !chapters(CAT).isEmpty());
    }

    /** Long-presses the comic's shelf row and taps an entry of its popup. */
    private void popup(String title, int entry) throws Exception {
        // The popup opens on long-press, and its entries are found through the application's
        // latest popup window.
        row(title).performLongClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        // The click may post work to the main looper; idling here lets that work run before the
        // caller asserts.
        idle();
    }

    private View row(String title) {
        RecyclerView rack = main.findViewById(R.id.recycle_view_rack);
        // Measuring and laying out at 1080×1920 makes the RecyclerView create its child rows;
        // without this, getChildCount() would be 0.
        rack.measure(0, 0);
        rack.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rack.getChildCount(); i++) {
            if (title.equals(((TextView) rack.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) return rack.getChildAt(i);
        }
        // Null when no laid-out row shows the title.
        return null;
    }

    private static void confirm() throws Exception {
        // The positive button of the most recent alert dialog confirms a clear or delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Creates and starts the service the app last asked for, which must be this comic's. */
    private ServiceController<DownLoadsService> runStartedService(String title) throws Exception {
        Intent intent = null;
        // Up to 200 rounds of about 50 ms each (about 10 s) to allow for a start the app posts
        // through the looper.
        for (int i = 0; i < 200 && intent == null; i++) {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent == null) idle();
        }
        assertNotNull(intent);
        // Guards against running the wrong comic's service when several starts are pending.
        assertEquals(title, intent.getStringExtra("comicName"));
        return run(intent);
    }

    private ServiceController<DownLoadsService> run(Intent intent) {
        ServiceController<DownLoadsService> service = Robolectric.buildService(DownLoadsService.class, intent);
        started.add(service);
        // startCommand(0, 1) passes no flags and start id 1; the controller is recorded before
        // create() so tearDown destroys it even if a later step fails.
        return service.create().startCommand(0, 1);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; tearDown later
        // pauses, stops and destroys it.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static List<Chapter> chapters(String title) {
        return ComicStore.getDataHelper().getChapters(ComicStore.findCollectedByTitle(title).getId());
    }

    /** Pages with a content row and a file on disk, over the comic's chapters. */
    private static int savedPages(String title) {
        return savedPages(ComicStore.findCollectedByTitle(title).getId());
    }

    private static int savedPages(long bookId) {
        int n = 0;
        for (Chapter chapter : ComicStore.getDataHelper().getChapters(bookId)) {
            for (ImageUrl page : ComicStore.getDataHelper().getImageUrls(chapter.getChapter_id())) {
                if (page.getFile().length() > 0) n++;
            }
        }
        return n;
    }

    /** Waits until pages already on their way have been written: the comic's files stop changing. */
    private static void settle(long bookId) throws Exception {
        // before starts at -1, so there is always at least one round. Each round idles 10 times
        // (about 500 ms) and stops once the count matches the one taken before the round, or after
        // 100 rounds.
        for (int before = -1, i = 0; i < 100 && before != files(bookId); i++) {
            before = files(bookId);
            for (int k = 0; k < 10; k++) idle();
        }
    }

    private static int files(long bookId) {
        int n = 0;
        File[] chapters = new File(StoragePaths.cacheDirPath + bookId).listFiles();
        // A missing comic folder gives a null listing, which counts as 0 files.
        for (int i = 0; chapters != null && i < chapters.length; i++) n += chapters[i].list().length;
        return n;
    }

    private static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // Empty string rather than null, so checks such as contains("100%") work before any toast
        // has appeared.
        return text == null ? "" : text;
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Waits up to 45 s of real time: in a full run the shared HTTP client still carries calls of
     * earlier classes (each MainActivity's library tab retries library.example for good), and a
     * step can take longer than with this class alone.
     */
    private static void waitFor(Check check) throws Exception {
        // The condition is checked between idles, and once more after the deadline so that a
        // timeout fails the test.
        for (long end = System.currentTimeMillis() + 45000; System.currentTimeMillis() < end && !check.ok(); ) idle();
        assertTrue(check.ok());
    }

    private static void idle() throws InterruptedException {
        // The sleep gives worker threads time to post results, which the idle then runs on the
        // main looper.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
