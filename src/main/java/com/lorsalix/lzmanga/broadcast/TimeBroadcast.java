package com.lorsalix.lzmanga.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsalix.lzmanga.bean.ReadTimeEvent;
import com.lorsalix.lzmanga.utils.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The minute tick that BaseActivity registers while one of its screens is in front. Each tick adds
 * a minute to today's time (started afresh when the date changes) and to the all-time totals that
 * the Mine tab and the reading level read, then tells the Mine tab through EventBus.
 */
public class TimeBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (!today.equals(PreferenceStore.getTodayDate(context))) {
                PreferenceStore.clearTodayTimePrefs(context);
                PreferenceStore.setTodayDate(context, today);
            }
            // Today's time and the level's total are kept in seconds, the all-time total in
            // minutes.
            long todaySeconds = PreferenceStore.getShareTodayTime(context) + 60;
            PreferenceStore.setShareTodayTime(context, todaySeconds);
            PreferenceStore.setReadAllTime(context, String.valueOf(Integer.valueOf(PreferenceStore.getReadAllTime(context)) + 1));
            PreferenceStore.setRealAllTime(context, String.valueOf(Long.valueOf(PreferenceStore.getRealAllTime(context)) + 60));

            ReadTimeEvent event = new ReadTimeEvent();
            event.setRead_time((int) todaySeconds);
            EventBus.getDefault().post(event);
        }
    }
}
