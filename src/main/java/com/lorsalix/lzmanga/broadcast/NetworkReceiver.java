package com.lorsalix.lzmanga.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lorsalix.lzmanga.R;

/**
 * Shows the current connection (WIFI, MOBILE, ...) on the reader's status bar each time
 * CONNECTIVITY_ACTION arrives, or the no-network text when there is none.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private TextView networkView;

    public NetworkReceiver(TextView networkView) {
        this.networkView = networkView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            networkView.setText(info.getTypeName());
        } else {
            networkView.setText(R.string.noNetWork);
        }
    }
}
