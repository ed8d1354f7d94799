package com.lorsalix.lzmanga.parsetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.DetailFlowTest;
import com.lorsalix.lzmanga.bean.BookLib;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.entity.Lib;
import com.lorsalix.lzmanga.helper.GreenDaoUtils;
import com.lorsalix.lzmanga.stubsite.ComicSiteServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J33 and J34, the developer tools against the stand-in site, each started by an explicit intent: the crawlers
 * start on a fresh install, source 14's crawler saves the category's comics, the batch import stores what the
 * loader found for each title, and the parse test fetches every chapter's pages, the dialog counting each chapter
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
    public void everyCrawlerStartsOnFreshInstall() throws Exception {
        for (Class<? extends Activity> crawler : Arrays.asList(TestActivity.class, TestCCMHActivity.class,
                TestDMZJActivity.class, TestDmzj2Activity.class, TestFLoveActivity.class, TestKMHActivity.class,
                TestMhlActivity.class, TestMhpActivity.class, TestMhtActivity.class)) {
            assertFalse(crawler.getSimpleName(), start(crawler, null).isFinishing());
        }
        // Their sites are not served: each request ends in the screen's error path, on the main looper too.
        for (int i = 0; i < 20; i++) idle();
    }

    @Test
    public void kmhCrawlerSavesCategoryComics() throws Exception {
        AppMain.getInstance().getSettings().putString("source_list", "14");
        TestKMHActivity crawler = start(TestKMHActivity.class, null);
        Button button = crawler.findViewById(R.id.btn);
        List<BookLib> saved = new ArrayList<>();
        for (int i = 0; i < 200 && saved.isEmpty(); i++) {
            idle();
            saved = crawler.bookStore.findBooks("星辰旅人", "林夕");
        }
        assertEquals(1, saved.size());
        assertEquals("冒险 奇幻", saved.get(0).getType());
        assertEquals("已经下载1本漫画", button.getText().toString());
    }

    @Test
    public void batchImportStoresEachTitlesLib() throws Exception {
        AppMain.getInstance().getSettings().putString("source_list", "3");
        start(DataGetActivity.class, new ArrayList<>(Arrays.asList("星辰旅人", "海边的猫")));
        Map<String, Lib> stored = new HashMap<>();
        for (int i = 0; i < 300 && stored.size() < 2; i++) {
            idle();
            for (Lib lib : GreenDaoUtils.getInstance().getmDaoSession().getLibDao().loadAll()) stored.put(lib.getName(), lib);
        }
        assertEquals("林夕", stored.get("星辰旅人").getAuthor());
        assertEquals("http://image.samanlehua.com/mh/10001.jpg", stored.get("星辰旅人").getCover_url());
        assertEquals("冒险/奇幻", stored.get("星辰旅人").getType());
        assertEquals("已完结", stored.get("海边的猫").getState());
    }

    @Test
    public void multiSourceLoaderHandsOnLongestListsLib() throws Exception {
        ComicStore.initialize();
        // 18 has no source class, so the second set must still give 14 and 3 their own cids.
        for (String[] sets : new String[][]{{"14,3", "/30001/,10001"}, {"18,14,3", "/manhua/x/,/30001/,10001"}}) {
            final Lib[] found = new Lib[1];
            new ComicInfoLoader(new Comic(14, sets[0], "/30001/", sets[1], "星辰旅人", "", "", "林夕"), new LibListener() {
                @Override
                public void onLibLoaded(Lib lib) {
                    found[0] = lib;
                }

                @Override
                public void onError(String cause) {
                }
            }, true).startLoading();
            for (int i = 0; i < 200 && found[0] == null; i++) idle();
            // Source 3 lists three chapters, source 14 two.
            assertEquals(sets[0], "http://image.samanlehua.com/mh/10001.jpg", found[0] == null ? null : found[0].getCover_url());
        }
    }

    @Test
    public void pickedSourceRunsEveryChapter() throws Exception {
        Matcher done = parseTest(0);
        assertTrue(String.valueOf(done), done != null && done.group(1).equals(done.group(2))
                && Integer.parseInt(done.group(2)) > 0);
    }

    @Test
    public void source14PagesComeFromChapterRule() throws Exception {
        Matcher done = parseTest(1);
        assertTrue(String.valueOf(done), done != null && done.group(1).equals("2") && done.group(2).equals("2"));
    }

    /** The parse test of a comic found on source 28 alone runs J8mh's pages of all its chapters. */
    @Test
    public void source28ComicRunsEveryChapterWithItsOwnLoader() throws Exception {
        DetailFlowTest.detailFromSearch("猫眼侦探");
        Matcher done = run(start(ParseTestActivity.class, null), 1, 0);
        assertTrue(String.valueOf(done), done != null && done.group(1).equals("3") && done.group(2).equals("3"));
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The last chapter is counted before its pages are, so their counts may still be on their way.
        for (int i = 0; i < 100 && !text.getText().toString().contains("总成功率：100%"); i++) idle();
        assertTrue(text.getText().toString(), text.getText().toString().contains("成功章节图片加载总成功率：100%"));
    }

    /** A comic found on source 14 shows its author and the site's update date. */
    @Test
    public void source14ComicShowsAuthorAndUpdateDate() throws Exception {
        AppMain.getInstance().getSettings().putString("source_list", "14");
        DetailFlowTest.detailFromSearch("星辰旅人");
        ParseTestActivity screen = start(ParseTestActivity.class, null);
        TextView author = screen.findViewById(R.id.tv_author);
        for (int i = 0; i < 200 && !author.getText().toString().contains("林夕"); i++) idle();
        assertEquals("作者：林夕", author.getText().toString());
        assertEquals("最后更新：2026-11-20", ((TextView) screen.findViewById(R.id.tv_update)).getText().toString());
    }

    /** Opens the parse test on 星辰旅人 (sources 3 and 14), picks the source at this position, waits for the run. */
    private static Matcher parseTest(int position) throws Exception {
        ComicStore.initialize();
        ComicStore.selectedComic = new Comic(3, "3,14", "10001", "10001,/30001/", "星辰旅人", "", "", "林夕");
        return run(start(ParseTestActivity.class, null), 2, position);
    }

    /** Waits for the screen's list of the comic's sources, picks the one at this position, waits for the run. */
    private static Matcher run(ParseTestActivity screen, int sourceCount, int position) throws Exception {
        ListView sources = screen.findViewById(R.id.recycle_img_test);
        for (int i = 0; i < 200 && sources.getAdapter() == null; i++) idle();
        assertEquals(sourceCount, sources.getAdapter().getCount());

        sources.performItemClick(null, position, 0);
        Matcher done = null;
        for (int i = 0; i < 300 && (done == null || !done.group(1).equals(done.group(2))); i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            done = message == null ? null : Pattern.compile("章节数：(\\d+)/(\\d+)").matcher(message.getText());
            if (done != null && !done.find()) done = null;
        }
        return done;
    }

    /** Starts the screen as the host starts a declared activity: an explicit intent, here with the titles to import. */
    private static <T extends Activity> T start(Class<T> screen, ArrayList<String> titles) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (titles != null) intent.putStringArrayListExtra("titles", titles);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
