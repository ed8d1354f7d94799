/*
 * Writes downloaded page bytes under the cache folder and converts between files, bitmaps,
 * drawables and JPEG bytes; saveImage and toByteArray simply forward to saveImageBytes and
 * toBytes.
 */
package com.lorsalix.lzmanga.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lorsalix.lzmanga.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Page images on disk (StoragePaths.cacheDirPath + book/chapter/page, the path CacheDatabase
 * stores) and bitmap conversions.
 */
public class BitmapUtils {
    /** Writes a downloaded page's bytes to cacheDirPath + bookId/chapterId/index. */
    public static void saveImageBytes(String bookId, String chapterId, String index, byte[] bytes) throws IOException {
        // A bookId of "7", a chapterId of "12" and an index of "3" give cacheDirPath + "7/12/3",
        // and an existing file there is overwritten.
        File file = new File(StoragePaths.cacheDirPath + bookId + "/" + chapterId + "/" + index);
        // Creates the book and chapter folders. Its result is ignored; if the folders cannot be
        // made, the stream below throws FileNotFoundException, which is an IOException.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    public static void saveImage(String bookId, String chapterId, String index, byte[] bytes) throws IOException {
        saveImageBytes(bookId, chapterId, index, bytes);
    }

    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** JPEG bytes of the bitmap. */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses quality 100, but JPEG keeps no alpha channel, so transparent areas do not survive
        // the conversion.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        return toBytes(bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, so each side is clamped to at least 1 for
        // createBitmap, which rejects zero or negative sizes.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
