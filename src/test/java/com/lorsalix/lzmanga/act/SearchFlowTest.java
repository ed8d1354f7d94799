/*
 * Drives keyword search through the real screens under Robolectric, against a local comic site
 * server that runs once for the whole class. A test builds SearchActivity, types a keyword and
 * fires search, then builds the ResultActivity from the intent the search screen started. It polls
 * the main looper until the loading view hides and reads the visible RecyclerView rows by title.
 * The started helper consumes the recorded start queue, so each started intent can be fetched only
 * once. idle sleeps before running looper tasks so that background network work can post its
 * results.
 */
package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.stubsite.ComicSiteServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * J17: keyword search over the default source list against the stand-in comic site (sources 3, 14 and 28 reach it,
 * the other sources' hosts are unknown and end in their error path).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {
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
    public void searchFromLauncherShowsRowsMergedAcrossSources() throws Exception {
        // Opens the app from its launcher entry, through the splash screen, rather than building a
        // known activity, so the real launch path is covered.
        Activity main = launch();
        main.findViewById(R.id.linear_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(main, SearchActivity.class)).setup().get();

        // rows() keys by title, so two rows with the same title would fold into one entry; size 1
        // together with 共3个书源 shows a single row merged over three sources.
        Map<String, String> rows = rows(search(search, "星", true));
        assertEquals(1, rows.size());
        assertEquals("共3个书源", rows.get("星辰旅人"));

        // Same SearchActivity again, this time pressing the search button instead of the keyboard
        // key.
        rows = rows(search(search, "猫", false));
        assertEquals(2, rows.size());
        assertEquals("共2个书源", rows.get("海边的猫"));
        assertEquals("共1个书源", rows.get("猫眼侦探"));
    }

    @Test
    public void emptyKeywordEndsInEmptyView() throws Exception {
        // An empty keyword still starts ResultActivity; the round ends with no rows and the
        // footer's no-more-data text.
        ResultActivity result = search(Robolectric.buildActivity(SearchActivity.class).setup().get(), "", true);
        assertTrue(rows(result).isEmpty());
        TextView footer = result.findViewById(R.id.textview_subview_recycleview_loadfooter);
        assertEquals("没有更多数据了", footer.getText().toString());
    }

    @Test
    public void hiddenTitleIsRefusedAndOtherRowOpensDetail() throws Exception {
        // Written straight into the hidden table with both name and author, because the row is
        // only known as hidden once its author has arrived.
        ContentValues hidden = new ContentValues();
        hidden.put("name", "海边的猫");
        hidden.put("author", "青木");
        ComicStore.getHiddenHelper().getWritableDatabase().insert("hidden", null, hidden);
        ResultActivity result = search(Robolectric.buildActivity(SearchActivity.class).setup().get(), "猫", true);
        RecyclerView list = result.findViewById(R.id.result_recycle_view);
        // The label is checked once the row's info page has filled in intro and author: on the next bind.
        for (int i = 0; i < 100 && !"青木".equals(text(row(list, "海边的猫"), R.id.tv_author)); i++) idle();
        // The hidden label is set during binding, so a rebind is forced once the author is known;
        // idle then runs the layout pass.
        list.getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(View.VISIBLE, row(list, "海边的猫").findViewById(R.id.tv_hidden).getVisibility());

        row(list, "海边的猫").performClick();
        // A tap on a hidden row only shows the toast; the empty start queue proves no detail
        // screen was opened.
        assertEquals(result.getString(R.string.this_book_hidden), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(result).getNextStartedActivity());

        row(list, "猫眼侦探").performClick();
        Intent detail = started(result, DetailActivity.class);
        // Defaults to true, so the check passes only when the extra is present and false.
        assertFalse(detail.getBooleanExtra("added", true));
        assertEquals("猫眼侦探", ComicStore.selectedComic.getTitle());
    }

    /** The manifest's launcher activity, following a splash on to the screen it opens. */
    private static Activity launch() throws Exception {
        // setPackage limits the match to this app's own launcher activities; the first match is
        // taken.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        // Up to 100 rounds, about 5 s of sleeps, for the splash to finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) idle();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Moves on only if the splash finished and started something; otherwise the launcher
        // activity itself is returned.
        if (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            idle();
        }
        return activity;
    }

    /** Types the keyword and presses search (the keyboard's key or the button); waits for the round to end. */
    private static ResultActivity search(SearchActivity search, String keyword, boolean imeKey) throws Exception {
        EditText field = search.findViewById(R.id.et_search);
        field.setText(keyword);
        // Covers both ways to search: the keyboard's search action or a click on the search
        // button.
        if (imeKey) field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        else search.findViewById(R.id.tv_search).performClick();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started(search, ResultActivity.class)).setup().get();
        // Up to 300 rounds, about 15 s, while the loading view is visible; one more idle flushes
        // what was posted as it hid.
        for (int i = 0; i < 300 && result.findViewById(R.id.relative_pb_loading).getVisibility() == View.VISIBLE; i++) idle();
        idle();
        return result;
    }

    /** Title to "共n个书源" of every row shown. */
    private static Map<String, String> rows(ResultActivity result) {
        RecyclerView list = result.findViewById(R.id.result_recycle_view);
        Map<String, String> rows = new HashMap<>();
        // Only attached children are read, so rows scrolled out of the laid-out list are not
        // counted; rows with no title view, such as a footer, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_title) != null) rows.put(text(row, R.id.tv_title), text(row, R.id.tv_source_set));
        }
        return rows;
    }

    /**
     * Returns null when no visible row has the title; text() accepts that null and returns null,
     * so the poll loop can run before the row exists.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.tv_title))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        TextView view = row == null ? null : row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Drains started intents in order and discards any that do not match, so later calls do not
     * see them.
     */
    private static Intent started(Activity from, Class<?> cls) {
        Intent intent;
        while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        // Fails with the class name when the queue runs out; assertNotNull on null always throws,
        // so the return below is never reached.
        assertNotNull(cls.getSimpleName() + " was not started", null);
        return null;
    }

    private static void idle() throws InterruptedException {
        // The sleep gives background threads time to post, and idleMainLooper then runs everything
        // queued.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
