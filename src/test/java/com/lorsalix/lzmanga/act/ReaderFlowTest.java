package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorsalix.lzmanga.MainActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.config.ActivityRoutes;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Chapter;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.ImageUrl;
import com.lorsalix.lzmanga.stubsite.ComicSiteServer;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.widget.ReaderState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J20 against the stand-in site (source 3, where 星辰旅人 has 第3话, 第2话, 第1话, newest first), on
 * the comic as search and its detail store it: the shelf opens the reader at the last-read chapter
 * with its pages, the chapter buttons move to the neighbours, each of the four modes shows pages,
 * and a reopened reader resumes at the chapter read last; J22 on the shelf comic: the chosen source
 * (14, where it has 第2话, 第1话) becomes the comic's own and the reader reloads from that site.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderFlowTest {
    private static ComicSiteServer site;
    private Comic comic;
    private DetailActivity detail;

    @BeforeClass
    public static void startSite() throws Exception {
        site = ComicSiteServer.start();
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
    }

    @Before
    public void findComicAndReadFromDetail() throws Exception {
        ComicStore.initialize();
        // The database outlives a test in this sandbox: start each test from an empty shelf.
        ComicStore.deleteComics(ComicStore.getCollected());
        ComicStore.getDataHelper().clearStore();
        ComicStore.selectedComic = ComicStore.foundComic = null;
        ReaderState.chapters = null;
        ReaderState.chapterIndex = -1;
        // Found by search; a tap on 第2话 in its detail makes it the chapter read last and starts
        // the reader in the default mode.
        detail = DetailFlowTest.detailFromSearch("星辰旅人");
        DetailFlowTest.row(detail, 1).performClick();
        comic = ComicStore.selectedComic;
    }

    @Test
    public void shelfOpensLastReadChapterAndChapterButtonsMoveToNeighbours() throws Exception {
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
        detail.findViewById(R.id.tv_add_rack).performClick();
        Intent intent = tapShelf("星辰旅人");
        assertEquals(ReaderNewActivity.class.getName(), intent.getComponent().getClassName());
        ReaderNewActivity reader = Robolectric.buildActivity(ReaderNewActivity.class, intent).setup().get();

        assertShows(reader, "第2话 星港");
        reader.findViewById(R.id.tv_down_chapter).performClick();
        assertShows(reader, "第3话 风暴");
        reader.findViewById(R.id.tv_up_chapter).performClick();
        idle();
        reader.findViewById(R.id.tv_up_chapter).performClick();
        assertShows(reader, "第1话 启程");
    }

    @Test
    public void eachModeShowsThePages() throws Exception {
        for (Class<?> mode : new Class<?>[]{ActivityRoutes.readerActivity, ActivityRoutes.readerVerticalActivity,
                ActivityRoutes.readerScrollHeaderActivity, ActivityRoutes.readerScrollHeaderHorActivity}) {
            ActivityController<? extends Activity> reader = open(mode);
            assertShows(reader.get(), "第2话 星港");
            reader.pause().stop().destroy();
        }
    }

    @Test
    public void reopenedReaderResumesAtTheSavedChapter() throws Exception {
        ActivityController<? extends Activity> reader = open(ReaderNewActivity.class);
        assertShows(reader.get(), "第2话 星港");
        reader.get().findViewById(R.id.tv_down_chapter).performClick();
        assertShows(reader.get(), "第3话 风暴");
        reader.pause().stop().destroy();

        ComicStore.reloadAll();
        assertShows(open(ReaderNewActivity.class).get(), "第3话 风暴");
    }

    /**
     * J22 on a shelf comic: the reader's source list makes the chosen source (14) the comic's own and
     * returns 100; the reader loads that source's chapters and pages, and the stored chapters follow.
     */
    @Test
    public void chosenSourceBecomesTheComicsSourceAndItsChaptersAreReadAndStored() throws Exception {
        ReaderScrollHeaderActivity reader = (ReaderScrollHeaderActivity) open(ReaderScrollHeaderActivity.class).get();
        assertShows(reader, "第2话 星港");
        reader.findViewById(R.id.tv_change_source).performClick();
        Intent pick = Shadows.shadowOf(reader).getNextStartedActivityForResult().intent;
        SourceActivity sources = Robolectric.buildActivity(SourceActivity.class, pick).setup().get();
        RecyclerView list = sources.findViewById(R.id.rv_source);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (CommonUtils.getSourceName(14).equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_source_name)).getText().toString())) list.getChildAt(i).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        assertEquals(100, Shadows.shadowOf(sources).getResultCode());
        assertTrue(ReaderState.sourceChanged);
        Comic stored = ComicStore.findById(comic.getId());
        assertEquals(14, stored.getSource());
        assertEquals("/30001/", stored.getCid());

        Shadows.shadowOf(reader).receiveResult(pick, 100, null);
        for (int i = 0; i < 300 && !onHost(reader, "mhpic.kanman.com"); i++) idle();
        assertTrue(onHost(reader, "mhpic.kanman.com"));
        assertEquals(2, ReaderState.chapters.size());
        String newest = ReaderState.chapters.get(0).getPath();

        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 200 && ComicStore.getDataHelper().getChapters(comic.getId()).size() != 2; i++) idle();
        List<Chapter> chapters = ComicStore.getDataHelper().getChapters(comic.getId());
        assertEquals(2, chapters.size());
        assertEquals(newest, chapters.get(0).getPath());
    }

    /**
     * A comic stored from its detail opens in the default reader, from a chapter tapped
     * there and, added and not read yet, from the shelf.
     */
    @Test
    public void addedComicOpensInTheDefaultReader() throws Exception {
        Intent intent = DetailFlowTest.started(detail, ActivityRoutes.readerScrollHeaderActivity);
        ActivityController<ReaderScrollHeaderActivity> reader = Robolectric.buildActivity(ReaderScrollHeaderActivity.class, intent).setup();
        assertShows(reader.get(), "第2话 星港");
        reader.pause().stop().destroy();

        DetailFlowTest.detailFromSearch("龙骨山物语").findViewById(R.id.tv_add_rack).performClick();
        intent = tapShelf("龙骨山物语");
        assertEquals(ActivityRoutes.readerScrollHeaderActivity.getName(), intent.getComponent().getClassName());
        assertShows(Robolectric.buildActivity(ReaderScrollHeaderActivity.class, intent).setup().get(), "第1话 龙蛋");
    }

    /**
     * Back on the main screen after 第3话 of one comic, another opens at its own first
     * chapter; a launch while it is read resumes it.
     */
    @Test
    public void secondComicOpensAtItsOwnChapterAndLaunchResumesIt() throws Exception {
        DetailFlowTest.row(detail, 0).performClick();
        Intent intent = DetailFlowTest.started(detail, ActivityRoutes.readerScrollHeaderActivity);
        ActivityController<ReaderScrollHeaderActivity> reader = Robolectric.buildActivity(ReaderScrollHeaderActivity.class, intent).setup();
        assertShows(reader.get(), "第3话 风暴");
        reader.pause().stop().destroy();

        DetailFlowTest.detailFromSearch("龙骨山物语").findViewById(R.id.tv_add_rack).performClick();
        intent = tapShelf("龙骨山物语");
        assertShows(Robolectric.buildActivity(ReaderScrollHeaderActivity.class, intent).setup().get(), "第1话 龙蛋");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(intent.getStringExtra("cid"), DetailFlowTest.started(main, ActivityRoutes.readerScrollHeaderActivity).getStringExtra("cid"));
    }

    /** In both continuous modes 上一章 and 下一章 show the neighbouring chapters' pages. */
    @Test
    public void continuousReadersChapterButtonsShowTheNeighboursPages() throws Exception {
        for (Class<?> mode : new Class<?>[]{ReaderScrollHeaderActivity.class, ReaderScrollHeaderHorActivity.class}) {
            DetailFlowTest.row(detail, 1).performClick();
            ActivityController<? extends Activity> reader = open(mode);
            assertShows(reader.get(), "第2话 星港");
            reader.get().findViewById(R.id.tv_up_chapter).performClick();
            assertShows(reader.get(), "第1话 启程");
            assertEquals(3, pageCount(reader.get()));
            reader.get().findViewById(R.id.tv_down_chapter).performClick();
            idle();
            reader.get().findViewById(R.id.tv_down_chapter).performClick();
            assertShows(reader.get(), "第3话 风暴");
            assertEquals(2, pageCount(reader.get()));
            reader.pause().stop().destroy();
        }
    }

    /** The continuous reader reopens at the page it was left on (a page is taller than this screen). */
    @Test
    @Config(qualifiers = "h180dp")
    public void continuousReaderReopensAtThePageLeft() throws Exception {
        ActivityController<? extends Activity> reader = open(ReaderScrollHeaderActivity.class);
        assertShows(reader.get(), "第2话 星港");
        // Scrolled to the end: page 2 of 2.
        ((ReaderScrollHeaderActivity) reader.get()).recyclePage.scrollBy(0, 10000);
        idle();
        reader.pause().stop().destroy();

        ReaderScrollHeaderActivity reopened = (ReaderScrollHeaderActivity) open(ReaderScrollHeaderActivity.class).get();
        assertShows(reopened, "第2话 星港");
        assertEquals(1, ((LinearLayoutManager) reopened.recyclePage.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** With volume-key paging on, volume down scrolled the vertical continuous reader sideways, so it stayed put. */
    @Test
    @Config(qualifiers = "h180dp")
    public void volumeDownScrollsTheVerticalContinuousReader() throws Exception {
        AppMain.getInstance().getSettings().putBoolean("voice_turn", true);
        ReaderScrollHeaderActivity reader = (ReaderScrollHeaderActivity) open(ReaderScrollHeaderActivity.class).get();
        assertShows(reader, "第2话 星港");
        assertTrue(reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        for (int i = 0; i < 20; i++) idle();
        assertTrue("scrolled " + reader.recyclePage.computeVerticalScrollOffset(), reader.recyclePage.computeVerticalScrollOffset() > 0);
    }

    /** Volume up on page 1 of the oldest chapter left loadLastPage set, so the next chapter opened at its last page. */
    @Test
    public void volumeUpOnTheOldestChapterDoesNotOpenTheNextChapterAtItsLastPage() throws Exception {
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
        AppMain.getInstance().getSettings().putBoolean("voice_turn", true);
        DetailFlowTest.row(detail, 2).performClick();
        ReaderNewActivity reader = (ReaderNewActivity) open(ReaderNewActivity.class).get();
        assertShows(reader, "第1话 启程");
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        reader.findViewById(R.id.tv_down_chapter).performClick();
        assertShows(reader, "第2话 星港");
        assertEquals(1, reader.viewPager.getCurrentItem());
    }

    /** In the vertical paged reader a tap in the upper third opened the menu (band taken from the width) instead of turning back. */
    @Test
    public void verticalPagedReaderTurnsBackOnATapInTheUpperThird() throws Exception {
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().putBoolean("isHorizontal", false);
        ReaderNewActivity reader = (ReaderNewActivity) open(ActivityRoutes.readerVerticalActivity).get();
        assertShows(reader, "第2话 星港");
        tap(reader, AppMain.screenWidth / 2, AppMain.screenHeight * 3 / 4);
        assertEquals(2, reader.viewPager.getCurrentItem());
        tap(reader, AppMain.screenWidth / 2, AppMain.screenHeight / 4);
        assertEquals(1, reader.viewPager.getCurrentItem());
        assertEquals(View.GONE, reader.findViewById(R.id.linear_top).getVisibility());
    }

    /** A finger's tap at (x, y) on the reader, then the wait after which a single tap counts. */
    private static void tap(Activity reader, float x, float y) {
        long now = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Whether the scroll reader shows pages and every page's URL is on the host. */
    private static boolean onHost(ReaderScrollHeaderActivity reader, String host) {
        if (pageCount(reader) == 0) return false;
        for (Object page : ((BaseQuickAdapter<?, ?>) reader.recyclePage.getAdapter()).getData()) {
            if (!Uri.parse(((ImageUrl) page).getUrl()).getHost().equals(host)) return false;
        }
        return true;
    }

    /** Whether a page of the paged reader shows a picture that came from the site. */
    private static boolean pictureShown(ReaderNewActivity reader) {
        for (int i = 0; i < reader.viewPager.getChildCount(); i++) {
            if (((ImageView) reader.viewPager.getChildAt(i).findViewById(R.id.reader_image_view)).getDrawable() != null) return true;
        }
        return false;
    }

    /** Adds the comic to the shelf from its detail (once) and opens the mode's reader with a shelf tap's intent. */
    private ActivityController<? extends Activity> open(Class<?> mode) {
        detail.findViewById(R.id.tv_add_rack).performClick();
        return Robolectric.buildActivity(mode.asSubclass(Activity.class), tapShelf(comic.getTitle())).setup();
    }

    /** Launches the main screen, taps the title's shelf row and returns the reader intent it started. */
    private static Intent tapShelf(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rack = main.findViewById(R.id.recycle_view_rack);
        rack.measure(0, 0);
        rack.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rack.getChildCount(); i++) {
            if (title.equals(((TextView) rack.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) rack.getChildAt(i).performClick();
        }
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** Waits for the pages, then checks the chapter line names the chapter and pages are shown. */
    private static void assertShows(Activity reader, String chapter) throws InterruptedException {
        for (int i = 0; i < 10 || (i < 300 && pageCount(reader) == 0); i++) idle();
        String shown = ((TextView) reader.findViewById(R.id.tv_chapter)).getText().toString();
        assertTrue(shown, shown.startsWith(chapter));
        assertTrue(pageCount(reader) > 0);
    }

    private static int pageCount(Activity reader) {
        if (reader instanceof ReaderNewActivity) {
            ReaderNewActivity paged = (ReaderNewActivity) reader;
            return paged.viewPager.getAdapter() == null ? 0 : paged.viewPager.getAdapter().getCount();
        }
        RecyclerView.Adapter<?> adapter = ((ReaderScrollHeaderActivity) reader).recyclePage.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** A comic on source 28 alone, opened from its detail, reads in the paged reader with its pictures and in the continuous reader; its original page is the site's. */
    @Test
    public void source28ComicReadsInBothReadersAndShowsItsOriginalPage() throws Exception {
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
        DetailActivity detail = DetailFlowTest.detailFromSearch("猫眼侦探");
        DetailFlowTest.row(detail, 1).performClick();
        ActivityController<ReaderNewActivity> paged = Robolectric.buildActivity(ReaderNewActivity.class,
                DetailFlowTest.started(detail, ReaderNewActivity.class)).setup();
        assertShows(paged.get(), "第2话 雨夜");
        for (int i = 0; i < 300 && !pictureShown(paged.get()); i++) idle();
        assertTrue(pictureShown(paged.get()));
        paged.get().findViewById(R.id.tv_source_from).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://www.98mh.com/manhua/20003/2.html", Shadows.shadowOf(paged.get()).getNextStartedActivity().getDataString());
        paged.pause().stop().destroy();

        AppMain.getInstance().getSettings().putBoolean("isScrollV", true);
        AppMain.getInstance().getSettings().putBoolean("isVerScroll", true);
        DetailFlowTest.row(detail, 1).performClick();
        ReaderScrollHeaderActivity scroll = Robolectric.buildActivity(ReaderScrollHeaderActivity.class,
                DetailFlowTest.started(detail, ReaderScrollHeaderActivity.class)).setup().get();
        for (int i = 0; i < 300 && !onHost(scroll, "www.98mh.com"); i++) idle();
        assertTrue(onHost(scroll, "www.98mh.com"));
        scroll.findViewById(R.id.tv_source_from).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://www.98mh.com/manhua/20003/2.html", Shadows.shadowOf(scroll).getNextStartedActivity().getDataString());
    }

    /**
     * A comic on source 7, whose page list names web pages that each carry the page's image address, shows a picture in
     * the paged and the continuous reader. BitmapFactory decodes no web page into a picture, as on a device.
     */
    @Test
    public void source7ComicShowsTheImageItsPagesNameInBothReaders() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AppMain.getInstance().getSettings().putString("source_list", "7");
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
        DetailActivity detail = DetailFlowTest.detailFromSearch("海边的猫");
        DetailFlowTest.row(detail, 1).performClick();
        ActivityController<ReaderNewActivity> paged = Robolectric.buildActivity(ReaderNewActivity.class,
                DetailFlowTest.started(detail, ReaderNewActivity.class)).setup();
        assertShows(paged.get(), "第1话 面包店");
        for (int i = 0; i < 300 && !pictureShown(paged.get()); i++) idle();
        assertTrue(pictureShown(paged.get()));
        paged.pause().stop().destroy();

        AppMain.getInstance().getSettings().putBoolean("isScrollV", true);
        AppMain.getInstance().getSettings().putBoolean("isVerScroll", true);
        DetailFlowTest.row(detail, 1).performClick();
        ReaderScrollHeaderActivity scroll = Robolectric.buildActivity(ReaderScrollHeaderActivity.class,
                DetailFlowTest.started(detail, ReaderScrollHeaderActivity.class)).setup().get();
        assertShows(scroll, "第1话 面包店");
        for (int i = 0; i < 300 && !pictureShown(scroll); i++) idle();
        assertTrue(pictureShown(scroll));
    }

    /** Whether a laid-out page of the continuous reader shows a picture. */
    private static boolean pictureShown(ReaderScrollHeaderActivity reader) {
        reader.recyclePage.measure(0, 0);
        reader.recyclePage.layout(0, 0, 1080, 1920);
        for (int i = 0; i < reader.recyclePage.getChildCount(); i++) {
            ImageView image = reader.recyclePage.getChildAt(i).findViewById(R.id.reader_image_view);
            if (image != null && image.getDrawable() != null) return true;
        }
        return false;
    }
}
