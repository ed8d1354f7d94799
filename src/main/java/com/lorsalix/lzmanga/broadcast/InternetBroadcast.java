package com.lorsalix.lzmanga.broadcast;

import android.widget.TextView;

/**
 * The old reader's name for the network receiver: the same status bar text as NetworkReceiver.
 */
public class InternetBroadcast extends NetworkReceiver {
    public InternetBroadcast(TextView networkView) {
        super(networkView);
    }
}
