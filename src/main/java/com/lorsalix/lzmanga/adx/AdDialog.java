/*
 * Full-screen dialog that shows an ad image with a skip label counting down once per second.
 * onCreate inflates the layout and creates the views and a Timer, so setOnAdClick needs the dialog
 * to be created first, and setImg ignores calls made before that. startCountDown reads a duration
 * in milliseconds from settings and shows it in whole seconds. At zero it either finishes the
 * given activity, possibly opening MainActivity first, or just dismisses the dialog.
 */
package com.lorsalix.lzmanga.adx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsalix.lzmanga.MainActivity;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.act.GuideActivity;
import com.lorsalix.lzmanga.utils.ActManager;
import com.lorsalix.lzmanga.widget.Comm;

import java.util.Timer;
import java.util.TimerTask;

public class AdDialog extends Dialog {
    private Context context;
    private ImageView imageView;
    private TextView tvSikp;
    /**
     * Both the task and the timer are cancelled and set to null when the countdown ends, and
     * startCountDown creates a new Timer if none exists.
     */
    TimerTask timerTask;
    private Timer timer;
    private View.OnClickListener adClickListener;

    public TextView getTvSikp() {
        return tvSikp;
    }

    public AdDialog(Context context) {
        super(context, R.style.LocatonDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_dialog);
        timer = new Timer();
        imageView = (ImageView) findViewById(R.id.ad_img);
        tvSikp = (TextView) findViewById(R.id.tv_skip);
        tvSikp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initLayoutParams();
    }

    /**
     * 设置图片
     *
     * @param bitmap
     */
    public void setImg(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 小广告点击
     */
    public void setOnAdClick(View.OnClickListener listener) {
        adClickListener = listener;
        imageView.setOnClickListener(adClickListener);
    }

    private void initLayoutParams() {
        // The window is sized to the screen dimensions held in AppMain, and touches outside it do
        // not cancel it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = AppMain.screenWidth;
        params.height = AppMain.screenHeight;
        params.gravity = Gravity.CENTER;
        params.alpha = 1f;
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(params);
    }

    public void startCountDown(final Activity activity) {
        if (timer == null) {
            timer = new Timer();
        }
        // A one-element array lets the anonymous tasks change the count. The default "3000" ms
        // gives 3, and a non-numeric setting makes Integer.valueOf throw NumberFormatException.
        final int[] num = {Integer.valueOf(AppMain.getInstance().getSettings().getString("duration", "3000")) / 1000};
        tvSikp.setText(String.format(AppMain.getInstance().getResources().getString(R.string.skip), num[0]));
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer ticks on its own thread, so the count and the TextView are updated on
                // the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 3, the label shows 3, then 2, 1 and 0 after the first,
                        // second and third ticks, and the third tick ends the countdown.
                        num[0]--;
                        if (num[0] >= 0) {
                            tvSikp.setText(String.format(AppMain.getInstance().getResources().getString(R.string.skip), num[0]));
                        }
                        if (num[0] <= 0 && timerTask != null) {
                            timerTask.cancel();
                            timer.cancel();
                            timerTask = null;
                            timer = null;
                            // The passed activity is removed from ActManager and finished only
                            // when GuideActivity is alive and Comm.isGuidAlive is set.
                            // MainActivity is started first when Comm.isFirst is true.
                            if (ActManager.isAliveActivity(GuideActivity.class) != null && Comm.isGuidAlive) {
                                if (Comm.isFirst) {
                                    activity.startActivity(new Intent(activity, MainActivity.class));
                                }
                                ActManager.removeActivity(activity);
                                activity.finish();
                            } else {
                                dismiss();
                            }
                        }
                    }
                });
            }
        };
        // The first tick comes after one second, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }
}
