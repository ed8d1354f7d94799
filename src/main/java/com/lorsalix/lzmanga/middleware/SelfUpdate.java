package com.lorsalix.lzmanga.middleware;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.broadcast.ToggleState;
import com.lorsalix.lzmanga.utils.CommonUtils;
import com.lorsalix.lzmanga.utils.ThreadUtils;
import com.lorsalix.lzmanga.widget.ReaderState;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the app's update folder for the newest version: UPDATE_URL + "version.json", answering
 * {"versionCode": 123, "versionName": "1.2.3"}. A versionCode above the installed one stores
 * isNewest false and shows the update badge (ToggleState(true)); any other answer stores isNewest
 * true and hides it. A failed request changes nothing. A silent check tells the user nothing unless
 * the user asked for it (ReaderState.updateRequested / updatePending): then the result is shown,
 * and a newer version offers its apk file from the same folder.
 */
public class SelfUpdate {
    public static final String UPDATE_URL = "http://public-files.example/product/ComicHome/updata/for_phone/";

    private static boolean silent = false;

    public static void setSilent(boolean silent) {
        SelfUpdate.silent = silent;
    }

    public void startCheck(Context context) {
        check(context);
    }

    /**
     * The request runs on the shared executor; messages are shown on the main thread.
     */
    public void check(final Context context) {
        final boolean tell = !silent || ReaderState.updateRequested || ReaderState.updatePending;
        ReaderState.updateRequested = false;
        ReaderState.updatePending = false;
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String newest;
                try {
                    Request request = new Request.Builder().url(UPDATE_URL + "version.json").build();
                    Response response = AppMain.getHttpClient().newCall(request).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    JSONObject json = new JSONObject(response.body().string());
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    newest = json.getInt("versionCode") > installed ? json.getString("versionName") : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                AppMain.getInstance().getSettings().putBoolean("isNewest", newest == null);
                EventBus.getDefault().post(new ToggleState(newest != null));
                if (tell) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showResult(context, newest);
                        }
                    });
                }
            }
        });
    }

    private void showResult(final Context context, final String newest) {
        if (newest == null) {
            CommonUtils.showToast(context, context.getString(R.string.is_newest));
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.new_version, newest))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.download_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(UPDATE_URL + "LZManga_V" + newest + ".apk")));
                    }
                })
                .show();
    }
}
