/*
 * Runs MainActivity under Robolectric against the database and settings that persist in the build.
 * Helpers insert collected comics, start the activity and click views, each idling the main looper
 * so posted work finishes before the assertions. Tests cover the measured size of the two cover
 * rings, tab clicks moving the pager, the shelf list, the two-step back exit, and a launch that
 * jumps straight into the reader.
 */
package com.lorsalix.lzmanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.config.ActivityRoutes;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.view.CirclePercentView;
import com.lorsalix.lzmanga.view.CollectCirclePercentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The main screen: tabs, the shelf from the database, back twice to exit, and the resume
 * of the last-read comic at launch.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Stores a collected comic with source 3 and cid "/c/<title>", calling initialize before each
     * insert. The resume test reads getId() from the returned comic.
     */
    private static Comic shelve(String title) {
        Comic comic = new Comic(3, "3", "/c/" + title, "/c/" + title, title, "", "", "author");
        comic.setCollect("true");
        comic.setLast("Chapter 1");
        ComicStore.initialize();
        ComicStore.insertComic(comic);
        return comic;
    }

    @After
    public void leaveNoShelfOrResume() {
        // The database and the settings stay for the tests that follow (the build's android-data).
        ComicStore.clearAllCollect();
        // isRead is reset so that a later MainActivity start in another test does not jump into
        // the reader.
        AppMain.getInstance().getSettings().putBoolean("isRead", false);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void coverRingsMeasureToTheirDiameterWhenOnlyOneSideIsExact() {
        // Width is EXACTLY 300 and height is AT_MOST 300; each ring must come out square and with
        // a positive size.
        int exact = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int wrap = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
        View[] rings = {new CirclePercentView(AppMain.getInstance(), null),
                new CollectCirclePercentView(AppMain.getInstance(), null)};
        for (View ring : rings) {
            ring.measure(exact, wrap);
            assertTrue(ring.getMeasuredWidth() > 0 && ring.getMeasuredWidth() == ring.getMeasuredHeight());
        }
    }

    @Test
    public void tabsSwitchPages() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.view_pager_main);
        click(activity, R.id.btn_lib);
        // The library tab is page 2 of the main pager and the bookrack tab is page 0.
        assertEquals(2, pager.getCurrentItem());
        click(activity, R.id.btn_bookrack);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shelfListsCollectedComics() {
        // The database stays between runs (the build's android-data): start from an empty shelf.
        ComicStore.clearAllCollect();
        shelve("Alpha");
        shelve("Beta");
        MainActivity activity = start();
        // A shelf with comics opens on the shelf page.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager_main)).getCurrentItem());
        RecyclerView rack = activity.findViewById(R.id.recycle_view_rack);
        assertEquals(2, rack.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed layout gives the list a 1080x1920
        // area, so both rows get bound views whose titles can be read.
        rack.measure(0, 0);
        rack.layout(0, 0, 1080, 1920);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < rack.getChildCount(); i++) {
            shown.add(((TextView) rack.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta")), shown);
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.onclick_more_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The first back press only shows the toast; the second is expected to call System.exit. A
        // SecurityManager that records the exit code and then throws keeps the JVM alive, and its
        // empty checkPermission lets the old manager be set back in finally.
        final int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second back press exits");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // Status 0 shows exit was called with code 0, and the activity was also finished.
        assertEquals(0, status[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumesLastReadComicWhenIsReadIsSet() {
        Comic comic = shelve("Gamma");
        // With isRead set and id pointing at the shelved comic, start() is expected to launch a
        // reader at once with that comic's cid and source.
        AppMain.getInstance().getSettings().putBoolean("isRead", true);
        AppMain.getInstance().getSettings().putLong("id", comic.getId());
        MainActivity activity = start();
        Intent reader = Shadows.shadowOf(activity).getNextStartedActivity();
        // The default reading mode is the vertical scroll-header reader.
        assertEquals(ActivityRoutes.readerScrollHeaderActivity.getName(), reader.getComponent().getClassName());
        assertEquals("/c/Gamma", reader.getStringExtra("cid"));
        assertEquals(3, reader.getIntExtra("source", 0));
    }
}
