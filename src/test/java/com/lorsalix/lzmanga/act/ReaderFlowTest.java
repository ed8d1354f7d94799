package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * J20 against the stand-in site (source 3, where 星辰旅人 has 第3话, 第2话, 第1话, newest first): the
 * shelf opens the reader at the last-read chapter with its pages, the chapter buttons move to the
 * neighbours, each of the four modes shows pages, and a reopened reader resumes at the chapter
 * read last; J22: the reader's source list makes the chosen source (14, where it has 第2话, 第1话) the
 * comic's own, returns 100, and the reader reloads the pages from that source's site.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderFlowTest {
    private static ComicSiteServer site;
    private Comic comic;

    @BeforeClass
    public static void startSite() throws Exception {
        site = ComicSiteServer.start();
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
    }

    @Before
    public void shelveComic() {
        ComicStore.initialize();
        // The database outlives a test in this sandbox: start each test from an empty shelf.
        ComicStore.deleteComics(ComicStore.getNotCollected());
        ComicStore.getDataHelper().clearStore();
        ComicStore.selectedComic = ComicStore.foundComic = null;
        ReaderState.chapters = null;
        ReaderState.chapterIndex = -1;
        comic = new Comic(3, "3,28,14", "10001", "10001,20001,/30001/", "星辰旅人", "", "", "林夕");
        comic.setCollect("true");
        // The chapter last read, by the site's chapter id (comic 10001, chapter 2).
        comic.setChapter("1000102");
        ComicStore.insertComic(comic);
    }

    @Test
    public void shelfOpensLastReadChapterAndChapterButtonsMoveToNeighbours() throws Exception {
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rack = main.findViewById(R.id.recycle_view_rack);
        rack.measure(0, 0);
        rack.layout(0, 0, 1080, 1920);
        rack.getChildAt(0).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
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
            ReaderState.chapters = null;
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

        ComicStore.selectedComic = ComicStore.foundComic = null;
        ReaderState.chapters = null;
        ReaderState.chapterIndex = -1;
        ComicStore.reloadAll();
        comic = ComicStore.findById(comic.getId());
        assertShows(open(ReaderNewActivity.class).get(), "第3话 风暴");
    }

    @Test
    public void chosenSourceBecomesTheComicsSourceAndReloadsItsPages() throws Exception {
        comic.setPage(0);
        ReaderScrollHeaderActivity reader = (ReaderScrollHeaderActivity) open(ReaderScrollHeaderActivity.class).get();
        assertShows(reader, "第2话 星港");
        reader.findViewById(R.id.tv_change_source).performClick();
        Intent pick = Shadows.shadowOf(reader).getNextStartedActivityForResult().intent;
        SourceActivity sources = Robolectric.buildActivity(SourceActivity.class, pick).setup().get();
        RecyclerView list = sources.findViewById(R.id.rv_source);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();

        assertEquals(100, Shadows.shadowOf(sources).getResultCode());
        assertTrue(ReaderState.sourceChanged);
        Comic stored = ComicStore.findById(comic.getId());
        assertEquals(14, stored.getSource());
        assertEquals("/30001/", stored.getCid());

        Shadows.shadowOf(reader).receiveResult(pick, 100, null);
        for (int i = 0; i < 300 && !onHost(reader, "mhpic.kanman.com"); i++) idle();
        assertTrue(onHost(reader, "mhpic.kanman.com"));
    }

    /** Whether the scroll reader shows pages and every page's URL is on the host. */
    private static boolean onHost(ReaderScrollHeaderActivity reader, String host) {
        if (pageCount(reader) == 0) return false;
        for (Object page : ((BaseQuickAdapter<?, ?>) reader.recyclePage.getAdapter()).getData()) {
            if (!Uri.parse(((ImageUrl) page).getUrl()).getHost().equals(host)) return false;
        }
        return true;
    }

    /** Opens a reader on the comic as the shelf does: the comic published in ComicStore, isRead set. */
    private ActivityController<? extends Activity> open(Class<?> mode) {
        AppMain.getInstance().getSettings().putBoolean("isRead", true);
        ComicStore.selectedComic = ComicStore.foundComic = comic;
        Intent intent = new Intent().putExtra("cid", comic.getCid()).putExtra("source", comic.getSource());
        return Robolectric.buildActivity(mode.asSubclass(Activity.class), intent).setup();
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

    /** A comic on source 28 alone, opened from its detail, reads in the paged and the continuous reader; its original page is the site's. */
    @Test
    public void source28ComicReadsInBothReadersAndShowsItsOriginalPage() throws Exception {
        AppMain.getInstance().getSettings().putBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().putBoolean("isHorizontal", true);
        DetailActivity detail = DetailFlowTest.detailFromSearch("猫眼侦探");
        DetailFlowTest.row(detail, 1).performClick();
        ActivityController<ReaderNewActivity> paged = Robolectric.buildActivity(ReaderNewActivity.class,
                DetailFlowTest.started(detail, ReaderNewActivity.class)).setup();
        assertShows(paged.get(), "第2话 雨夜");
        paged.get().findViewById(R.id.tv_source_from).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://www.98mh.com/manhua/20003/2.html", Shadows.shadowOf(paged.get()).getNextStartedActivity().getDataString());
        paged.pause().stop().destroy();

        AppMain.getInstance().getSettings().putBoolean("isScrollV", true);
        AppMain.getInstance().getSettings().putBoolean("isVerScroll", true);
        ComicStore.foundComic.setPage(0); // item 1 of issue 17 (a null page in this reader) is mended elsewhere
        DetailFlowTest.row(detail, 1).performClick();
        ReaderScrollHeaderActivity scroll = Robolectric.buildActivity(ReaderScrollHeaderActivity.class,
                DetailFlowTest.started(detail, ReaderScrollHeaderActivity.class)).setup().get();
        for (int i = 0; i < 300 && !onHost(scroll, "www.98mh.com"); i++) idle();
        assertTrue(onHost(scroll, "www.98mh.com"));
    }

    /** A shelf comic changed from source 3 to 28 reads that source's chapters and pages, and the shelf stores its chapters. */
    @Test
    public void changeOfSourceOnAShelfComicReadsAndStoresTheChosenSource() throws Exception {
        ComicStore.deleteComics(ComicStore.getNotCollected()); // shelved here through the detail instead
        AppMain.getInstance().getSettings().putBoolean("isScrollV", true);
        AppMain.getInstance().getSettings().putBoolean("isVerScroll", true);
        DetailActivity detail = DetailFlowTest.detailFromSearch("星辰旅人");
        detail.findViewById(R.id.tv_add_rack).performClick();
        ComicStore.foundComic.setPage(0); // item 1 of issue 17 (a null page in this reader) is mended elsewhere
        DetailFlowTest.row(detail, 1).performClick();
        ReaderScrollHeaderActivity reader = Robolectric.buildActivity(ReaderScrollHeaderActivity.class,
                DetailFlowTest.started(detail, ReaderScrollHeaderActivity.class)).setup().get();
        assertShows(reader, "第2话 星港");

        reader.findViewById(R.id.tv_change_source).performClick();
        Intent pick = Shadows.shadowOf(reader).getNextStartedActivityForResult().intent;
        SourceActivity sources = Robolectric.buildActivity(SourceActivity.class, pick).setup().get();
        RecyclerView list = sources.findViewById(R.id.rv_source);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(Arrays.asList(ComicStore.selectedComic.getSourceSet().split(",")).indexOf("28")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Shadows.shadowOf(reader).receiveResult(pick, 100, null);
        for (int i = 0; i < 300 && !onHost(reader, "www.98mh.com"); i++) idle();
        assertTrue(onHost(reader, "www.98mh.com"));
        assertEquals(2, ReaderState.chapters.size());

        Long id = ComicStore.findCollectedByTitle("星辰旅人").getId();
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 200 && ComicStore.getDataHelper().getChapters(id).size() != 2; i++) idle();
        List<Chapter> stored = ComicStore.getDataHelper().getChapters(id);
        assertEquals("/manhua/20001/2.html", stored.get(0).getPath());
        assertEquals("/manhua/20001/1.html", stored.get(1).getPath());
    }
}
