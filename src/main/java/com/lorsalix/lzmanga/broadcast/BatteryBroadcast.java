/*
 * Updates a battery view, and a text label if one was given, from the level and scale extras of a
 * received battery intent.
 */
package com.lorsalix.lzmanga.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorsalix.lzmanga.view.BatteryView;

public class BatteryBroadcast extends BroadcastReceiver {

    private BatteryView pow;
    private TextView battery;


    public BatteryBroadcast(BatteryView imageView) {
        pow = imageView;
    }
    public BatteryBroadcast(BatteryView imageView,TextView tv_bat) {
        pow = imageView;
        battery=tv_bat;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getExtras().getInt("level");// 获得当前电量
        int scale = intent.getExtras().getInt("scale");// 获得手机的总电量
        // Integer percentage: for example, level 45 of scale 200 gives 22. The battery view is
        // given the raw level, not this value.
        int percent = level * 100 / scale;
        pow.setPower(level);//电池图像
        if (battery != null) {
            battery.setText(percent+"%");
        }
    }
}
