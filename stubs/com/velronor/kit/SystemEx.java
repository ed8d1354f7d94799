// Stand-in for the VelroNor ad SDK (com.velronor.kit.SystemEx): where the SDK keeps its files.
package com.velronor.kit;

import android.content.Context;

import java.io.File;

public class SystemEx {
    /** The SDK's directory under the app's private files. */
    public static String userdir(Context context) {
        return new File(context.getFilesDir(), "velronor").getAbsolutePath();
    }
}
