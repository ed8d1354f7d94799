/*
 * Refreshes a clock label with the current time in 24-hour HH:mm form each time the system's
 * once-a-minute time-tick broadcast arrives. Broadcasts with any other action are ignored.
 */
package com.lorsalix.lzmanga.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间改变广播
 */
public class TimeReceiver extends BroadcastReceiver {
    private TextView timeView;
    private Context context;

    public TimeReceiver(TextView timeView) {
        this.timeView = timeView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Only ACTION_TIME_TICK updates the label, so a time-zone or manual clock change shows on
        // the next tick.
        if(Intent.ACTION_TIME_TICK.equals(intent.getAction())){
            // The formatter uses the device's default time zone and locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String time = dateFormat.format(new Date());
            Log.e("TimeChangeBroadcast", "onReceive: " + time);
            timeView.setText(time);
        }
    }
}
