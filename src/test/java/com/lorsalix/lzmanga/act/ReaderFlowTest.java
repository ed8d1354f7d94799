package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorsalix.lzmanga.MainActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.config.ActivityRoutes;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * J20 against the stand-in site (source 3, where 星辰旅人 has 第3话, 第2话, 第1话, newest first): the
 * shelf opens the reader at the last-read chapter with its pages, the chapter buttons move to the
 * neighbours, each of the four modes shows pages, and a reopened reader resumes at the chapter
 * read last.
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
        ComicStore.selectedComic = ComicStore.foundComic = null;
        ReaderState.chapters = null;
        ReaderState.chapterIndex = -1;
        comic = new Comic(3, "3,28", "10001", "10001,20001", "星辰旅人", "", "", "林夕");
        comic.setCollect("true");
        comic.setChapter("");
        comic.setLastReadChapter("第2话 星港");
        ComicStore.insertComic(comic);
    }

    @Test
    public void shelfOpensLastReadChapterAndChapterButtonsMoveToNeighbours() throws Exception {
        AppMain.getInstance().getSettings().setBoolean("isScrollV", false);
        AppMain.getInstance().getSettings().setBoolean("isHorizontal", true);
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

    /** Opens a reader on the comic as the shelf does: the comic published in ComicStore. */
    private ActivityController<? extends Activity> open(Class<?> mode) {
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
}
