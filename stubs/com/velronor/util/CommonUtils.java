// Stand-in for the VelroNor ad SDK (com.velronor.util.CommonUtils): copies an asset out to a file,
// and compares strings.
package com.velronor.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {
    /**
     * Copies the asset to path. With overwrite false an existing file is kept. Returns whether the
     * file is there afterwards; a missing asset or a write error gives false.
     */
    public static boolean extractAsset(Context context, String path, String assetName, boolean overwrite) {
        File file = new File(path);
        if (file.exists() && !overwrite)
            return true;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            Logger.log("extractAsset " + assetName + ": " + e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean extractAsset(Context context, String path, String assetName) {
        return extractAsset(context, path, assetName, true);
    }

    /** Equal strings, with two nulls counting as equal. */
    public static boolean isSame(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
