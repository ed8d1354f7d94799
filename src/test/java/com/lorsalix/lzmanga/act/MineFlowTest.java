/*
 * Exercises the "mine" tab of MainNewActivity and the screens it opens: reading time and level,
 * browse history, reader settings, the agreement page, the update check and sharing. Most tests
 * build their own activity with Robolectric and act on it straight away. mineTab() finds the
 * FragmentMine instance after the tab button is tapped. checkAgainst runs a local UpdateServer
 * that offers one version for each check and polls until the badge settles.
 */
package com.lorsalix.lzmanga.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorsalix.lzmanga.MainNewActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.config.ActivityRoutes;
import com.lorsalix.lzmanga.constant.Constant;
import com.lorsalix.lzmanga.database.ComicStore;
import com.lorsalix.lzmanga.entity.Comic;
import com.lorsalix.lzmanga.fragment.FragmentMine;
import com.lorsalix.lzmanga.middleware.SettingsStore;
import com.lorsalix.lzmanga.stubsite.UpdateServer;
import com.lorsalix.lzmanga.utils.PreferenceStore;
import com.lorsalix.lzmanga.utils.ReadingLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J24, J25, J27, J28, J30 and J31: the "mine" tab of MainNewActivity and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFlowTest {

    @Test
    public void mineTabShowsReadingTimeAndLevelAfterSomeReading() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Stored totals: 119 minutes of reading and 7140 seconds. Two minute ticks add 2 minutes
        // and 120 seconds, giving 121 minutes (shown as 2 hours 1 minute) and 7260 seconds, the
        // value the level title is computed from.
        PreferenceStore.setReadAllTime(ctx, "119");
        PreferenceStore.setRealAllTime(ctx, "7140");
        View mine = mineTab();
        // Two minute ticks while a screen is in front.
        for (int i = 0; i < 2; i++) {
            // Each time-tick broadcast counts one minute only while a screen is in front, which is
            // why the tab is opened first.
            ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
        }
        assertEquals("2分钟", text(mine, R.id.tv_time_today));
        assertEquals("2小时1分钟", text(mine, R.id.tv_time_all));
        assertEquals(ReadingLevel.getLevelTitle(7260), text(mine, R.id.tv_level));
    }

    @Test
    public void historyListsNewestFirstOpensReaderAndClears() throws Exception {
        ComicStore.initialize();
        ComicStore.addToHistory(new Comic(1, "1", "/c/A", "/c/A", "A", "cover.jpg", null, "author"));
        // The two entries are a second apart, so B is the later one and must be listed first.
        Thread.sleep(1000);
        ComicStore.addToHistory(new Comic(1, "1", "/c/B", "/c/B", "B", "cover.jpg", null, "author"));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        RecyclerView list = history.findViewById(R.id.rv_history);
        assertEquals("B", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("A", text(list.getChildAt(1), R.id.tv_title));

        // Tapping the older entry, A, makes it the selected comic and opens the scroll reader
        // route.
        list.getChildAt(1).performClick();
        Intent reader = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(ActivityRoutes.readerScrollHeaderActivity.getName(), reader.getComponent().getClassName());
        assertEquals("A", ComicStore.selectedComic.getTitle());

        history.findViewById(R.id.tv_clear_history).performClick();
        assertTrue(ComicStore.getBrowseHistory().isEmpty());
        // After the clear the history is empty in the store, but the list adapter still reports
        // one item.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void readerChosenInSettingsIsStoredWhereTheReaderChoiceReadsIt() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With nothing stored, the vertical scroll reader is the checked default.
        assertTrue(((RadioButton) setting.findViewById(R.id.rb_scroll_ver)).isChecked());
        setting.findViewById(R.id.rb_page_ver).performClick();
        setting.findViewById(R.id.cb_hidden_book).performClick();
        SettingsStore settings = AppMain.getInstance().getSettings();
        // Each setting is read with a default of true, so a false result proves the tap wrote the
        // value.
        assertFalse(settings.getBoolean("isScrollV", true));
        assertFalse(settings.getBoolean("isHorizontal", true));
        assertFalse(settings.getBoolean("isHiddenBook", true));
    }

    @Test
    public void aboutOpensTheAgreementInTheWebView() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_agreement).performClick();
        Intent intent = Shadows.shadowOf(about).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(Constant.AGREEMENT_URL, Shadows.shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The web page's title bar shows the agreement string resource.
        assertEquals(about.getString(R.string.agreement), text(page.getWindow().getDecorView(), R.id.textView_title));
    }

    @Test
    public void updateCheckShowsTheBadgeForANewerVersionOnly() throws Exception {
        View mine = mineTab();
        View badge = mine.findViewById(R.id.iv_update);
        assertEquals(View.GONE, badge.getVisibility());
        // Version 123 "1.2.3" counts as newer: the badge shows and a dialog appears. Then 122
        // "1.2.2" is offered, and the badge goes back to hidden.
        checkAgainst(mine, 123, "1.2.3", View.VISIBLE);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        checkAgainst(mine, 122, "1.2.2", View.GONE);
    }

    @Test
    public void shareFromTheMineTabSendsWithActionSend() throws Exception {
        View mine = mineTab();
        mine.findViewById(R.id.ll_share).performClick();
        // ButterKnife's click debounce (static) is lifted on the main looper.
        idle();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_more).performClick();
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share chooser wraps the real intent in EXTRA_INTENT, and its action must be
        // ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Choosing an entry also dismisses the share popup.
        assertFalse(popup.isShowing());
    }

    /** The update folder holds this newest version while the user taps "check for updates". */
    private static void checkAgainst(View mine, int code, String name, int badge) throws Exception {
        UpdateServer server = UpdateServer.start(code, name);
        try {
            mine.findViewById(R.id.ll_check_update).performClick();
            // Polls up to 100 rounds of about 50 ms for the badge to reach the expected
            // visibility.
            for (int i = 0; i < 100 && mine.findViewById(R.id.iv_update).getVisibility() != badge; i++) idle();
            assertEquals(badge, mine.findViewById(R.id.iv_update).getVisibility());
            // isNewest is true exactly when no badge is shown.
            assertEquals(badge == View.GONE, AppMain.getInstance().getSettings().getBoolean("isNewest", true));
        } finally {
            // The server is stopped even when an assert fails, so the next check can start its
            // own.
            server.stop();
        }
    }

    private static View mineTab() throws Exception {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        idle();
        // The tab's fragment is found by type among the activity's fragments.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentMine) return fragment.getView();
        }
        throw new AssertionError("no mine tab");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }
}
