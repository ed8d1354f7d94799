// Stand-in for the VelroNor ad SDK (com.velronor.receiver.VelroNorReceiver): hears apps being
// installed, removed or replaced between start() and stop(). The SDK would match them against ads
// it showed; ads are not rebuilt here, so it does nothing with them.
package com.velronor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VelroNorReceiver extends BroadcastReceiver {
    public void start() {
    }

    public void stop() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
