package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsalix.lzmanga.MainActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.config.ActivityRoutes;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.stubsite.ComicSiteServer;
import com.lorsalix.lzmanga.widget.ReaderState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * J19 (a search result's detail, add to shelf, read from a chapter), J12 (detail from the shelf),
 * J8 (the shelf's new-chapter check) and the readers' chapter list, against the stand-in comic
 * site. 星辰旅人 has three chapters on source 3 and two on sources 14 and 28.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailFlowTest {
    private static final String TITLE = "星辰旅人";
    private ComicSiteServer site;

    /** Afresh for each test, so a chapter one test adds is gone for the next. */
    @Before
    public void startSite() throws Exception {
        site = ComicSiteServer.start();
    }

    @After
    public void stopSite() {
        site.stop();
        // The store and ReaderState outlive a test in this process: what these tests left goes.
        ComicStore.deleteComics(ComicStore.getCollected());
        ComicStore.getDataHelper().clearStore();
        ReaderState.chapterIndex = -1;
        ReaderState.reloadOnResume = false;
    }

    @Test
    public void searchResultOpensDetailWithLongestListAndAddPutsItOnShelf() throws Exception {
        DetailActivity detail = detailFromSearch(TITLE);
        assertEquals(3, chapterCount(detail));
        assertEquals("作者：林夕", ((TextView) detail.findViewById(R.id.tv_detail_author)).getText().toString());
        // The site's update time (milliseconds) is shown as a date.
        assertTrue(((TextView) detail.findViewById(R.id.tv_detail_update)).getText().toString().matches("更新：\\d{4}-\\d{2}-\\d{2}"));

        detail.findViewById(R.id.tv_add_rack).performClick();
        assertTrue(ComicStore.isInShelf(TITLE));
        assertEquals(3, ComicStore.getDataHelper().getChapters(ComicStore.findCollectedByTitle(TITLE).getId()).size());

        // A chapter opens the reader at it and records the comic in the history.
        row(detail, 1).performClick();
        Intent reader = started(detail, ActivityRoutes.readerScrollHeaderActivity);
        assertEquals("10001", reader.getStringExtra("cid"));
        assertEquals(1, ReaderState.chapterIndex);
        assertTrue(ComicStore.isInHistoryByTitle(TITLE));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        TextView time = ((RecyclerView) history.findViewById(R.id.rv_history)).getChildAt(0).findViewById(R.id.tv_time);
        assertTrue(time.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void readersChapterListHandsTheChosenChapterBack() throws Exception {
        detailFromSearch(TITLE);
        ChapterDetailActivity list = Robolectric.buildActivity(ChapterDetailActivity.class).setup().get();
        row(list, 2).performClick();
        assertEquals(2, ReaderState.chapterIndex);
        assertTrue(ReaderState.reloadOnResume);
        assertTrue(list.isFinishing());
    }

    @Test
    public void shelfCheckSavesAndBadgesChapterTheSiteAdded() throws Exception {
        detailFromSearch(TITLE).findViewById(R.id.tv_add_rack).performClick();
        site.addChapter(TITLE, "第4话 归来", 2);
        site.addChapter(TITLE, "第5话 终章", 2);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rack = main.findViewById(R.id.recycle_view_rack);
        for (int i = 0; i < 200 && badge(rack) != View.VISIBLE; i++) idle();
        assertEquals(View.VISIBLE, badge(rack));
        assertEquals(5, ComicStore.getDataHelper().getChapters(ComicStore.findCollectedByTitle(TITLE).getId()).size());

        // J12: the row's popup opens the detail, which shows the stored list.
        rack.getChildAt(0).performLongClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_show_detail).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started(main, DetailActivity.class)).setup().get();
        for (int i = 0; i < 100 && chapterCount(detail) == 0; i++) idle();
        // The stored list keeps the site's order, newest first, with the new chapters in front.
        String[] order = {"第5话 终章", "第4话 归来", "第3话 风暴", "第2话 星港", "第1话 启程"};
        for (int i = 0; i < order.length; i++) assertEquals(order[i], ((TextView) row(detail, i).findViewById(R.id.item_check)).getText().toString());
        assertEquals(detail.getString(R.string.added_rack), ((TextView) detail.findViewById(R.id.tv_add_rack)).getText().toString());
    }

    /** Searches the title, taps its row, and returns the detail once its chapters are in. */
    public static DetailActivity detailFromSearch(String name) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        search.findViewById(R.id.tv_search).performClick();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started(search, ResultActivity.class)).setup().get();
        for (int i = 0; i < 300 && result.findViewById(R.id.relative_pb_loading).getVisibility() == View.VISIBLE; i++) idle();
        RecyclerView list = result.findViewById(R.id.result_recycle_view);
        for (int i = 0; i < 100 && !infoShown(list, name); i++) idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && name.equals(title.getText().toString())) list.getChildAt(i).performClick();
        }
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started(result, DetailActivity.class)).setup().get();
        for (int i = 0; i < 300 && detail.findViewById(R.id.pb_detail_loading).getVisibility() == View.VISIBLE; i++) idle();
        return detail;
    }

    /**
     * Whether the title's row is laid out and shows what its info page adds (the author), as a reader sees it before
     * tapping. Laid out twice: the first layout's scroll callback asks for the next page and so changes the footer row,
     * and the list (fixed size) leaves that change for the next frame unless a layout is asked for.
     */
    private static boolean infoShown(RecyclerView list, String name) {
        for (int pass = 0; pass < 2; pass++) {
            list.requestLayout();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && name.equals(title.getText().toString())) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.tv_author)).length() > 0;
            }
        }
        return false;
    }

    /** The first shelf row's new-chapter badge, after a layout pass. */
    private static int badge(RecyclerView rack) {
        rack.measure(0, 0);
        rack.layout(0, 0, 1080, 1920);
        return rack.getChildCount() == 0 ? View.GONE : rack.getChildAt(0).findViewById(R.id.update_img_tag).getVisibility();
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_chapter);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static int chapterCount(DetailActivity detail) {
        return ((RecyclerView) detail.findViewById(R.id.rv_chapter)).getAdapter().getItemCount();
    }

    static Intent started(Activity from, Class<?> cls) {
        Intent intent;
        while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        assertNotNull(cls.getSimpleName() + " was not started", null);
        return null;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /** A comic found on source 28 alone, whose info page carries no title or cover, keeps the search result's. */
    @Test
    public void source28DetailKeepsTitleAndCoverAndAddPutsItOnShelf() throws Exception {
        DetailActivity detail = detailFromSearch("猫眼侦探");
        assertEquals(3, chapterCount(detail));
        assertEquals("猫眼侦探", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());

        detail.findViewById(R.id.tv_add_rack).performClick();
        assertEquals(detail.getString(R.string.added_rack), ((TextView) detail.findViewById(R.id.tv_add_rack)).getText().toString());
        assertEquals("http://www.98mh.com/uploads/cover/20003.png", ComicStore.findCollectedByTitle("猫眼侦探").getCover());
        assertEquals(3, ComicStore.getDataHelper().getChapters(ComicStore.findCollectedByTitle("猫眼侦探").getId()).size());
    }
}
