/*
 * Shows the current time as 24-hour "HH:mm" text in a TextView each time the system's per-minute
 * time tick arrives.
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

public class TimeChangeBroadcast extends BroadcastReceiver {
    private static final String TAG ="TimeChangeBroadcast" ;
    private Context context;
    private TextView time;

    public TimeChangeBroadcast(TextView time) {
        this.time = time;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Other actions are ignored. ACTION_TIME_TICK is sent once a minute and only to receivers
        // registered at runtime.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
            String now=sdf.format(new Date());
            Log.e(TAG, "onReceive: "+now );
            time.setText(now);
        }
    }
}
