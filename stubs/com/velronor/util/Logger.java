// Stand-in for the VelroNor ad SDK (com.velronor.util.Logger): the SDK's log.
package com.velronor.util;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("VelroNor", msg);
    }
}
