/*
 * Shows battery state from a battery broadcast: level and scale are read from the intent extras
 * and passed to the BatteryView and text label supplied at construction.
 */
package com.lorsalix.lzmanga.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorsalix.lzmanga.view.BatteryView;

/**
 * 电池状态广播
 */
public class BatteryReceiver extends BroadcastReceiver {
    private BatteryView battery;
    private TextView levelText;

    public BatteryReceiver(BatteryView battery, TextView levelText) {
        this.battery = battery;
        this.levelText = levelText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取当前电量
        int level = intent.getExtras().getInt("level");
        // 电量的总刻度
        int scale = intent.getExtras().getInt("scale");
        // 把它转成百分比
        int percent = level * 100 / scale;
        // Integer division truncates, so level 37 of scale 50 shows 74% and level 1 of scale 3
        // shows 33%; a scale of zero throws ArithmeticException in the division above.
        battery.setPower(level);
        levelText.setText(percent + "%");
    }
}
