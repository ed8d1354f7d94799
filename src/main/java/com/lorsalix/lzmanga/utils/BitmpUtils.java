/*
 * Static image and byte helpers with no shared state: downscaling a Bitmap to a width limit,
 * choosing a decode sample size from encoded image bytes, zlib compression and decompression of
 * byte arrays through Deflater and Inflater, and reading a whole InputStream into a byte array.
 */
package com.lorsalix.lzmanga.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class BitmpUtils {

    /**
     * 紧凑型压缩等级
     */
    public enum Level {
        //不压缩
        NO_COMPRESSION(0),
        //最佳速度
        BEST_SPEED(1),
        //最佳紧凑型
        BEST_COMPRESSION(9),
        //默认设置
        DEFAULT_COMPRESSION(-1);

        /**
         * Value handed to Deflater.setLevel; -1 is the Deflater default level, 0 stores without
         * compressing and 9 compresses hardest.
         */
        private int level;

        Level(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * Scales to exactly limit pixels wide and reduces the height by the same ratio, e.g. a
     * 2000x3000 bitmap with limit 1000 gives scale 0.5 and a 1000x1500 result; any exception
     * returns the input bitmap unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int limit){
        try {
            int width = bitmap.getWidth();
            // Only narrower bitmaps are returned as they are; a width equal to limit still goes
            // through createScaledBitmap at the same size.
            if(width < limit) {
                return bitmap;
            }
            float scale = (float)limit / width;
            int height = (int)(bitmap.getHeight() * scale);
            if(limit == 0) {
                return bitmap;
            }else{
                return Bitmap.createScaledBitmap(bitmap, limit, height, true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 压缩
     * @param data
     * @param level
     * @return
     * @throws IOException
     */
    public static byte[] compress(byte[] data, Level level) throws IOException {
        // Runs in one pass: the whole array is set as input and finish is called before the loop,
        // so deflate keeps yielding output in 4 KB chunks until the stream is complete.
        Deflater deflater = new Deflater();
        deflater.setLevel(level.getLevel());
        deflater.setInput(data);
        // The input length is only an initial capacity; the stream grows if the output is larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        deflater.finish();
        byte[] buf = new byte[1024*4];
        while (!deflater.finished()) {
            int r = deflater.deflate(buf);
            bos.write(buf, 0, r);
        }
        // end releases the Deflater's native zlib memory, which the garbage collector would
        // otherwise reclaim only later.
        deflater.end();
        byte[] output = bos.toByteArray();
        bos.close();
        return output;
    }

    /**
     *  解压缩
     * @param data
     * @return
     * @throws IOException
     * @throws DataFormatException
     */
    public static byte[] decompress(byte[] data) throws IOException,DataFormatException
    {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
            byte[] buf = new byte[1024*4];
            while(!inflater.finished())
            {
                // A zero-byte inflate while the inflater still needs input or a preset dictionary
                // means the data stopped before the deflate stream ended; throwing here keeps the
                // loop from repeating forever on truncated input.
                int k = inflater.inflate(buf);
                if (k == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("Incomplete deflate data");
                }
                bos.write(buf,0,k);
            }
            byte[] output = bos.toByteArray();
            bos.close();
            return output;
        } finally {
            // Runs on both success and exception, so native inflater memory is always released.
            inflater.end();
        }
    }


    /**
     * 计算采样值
     * @param reqWidth 请求宽度
     * @param reqHeight 请求高度
     * @return 采样值
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, byte[] bytes){
        // 1 means no downsampling; it stays 1 when the image already fits or when reading its
        // bounds throws.
        int inSampleSize = 1;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            //只解码边界，不分配像素
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
            // 真实的高度和宽度
            int height =options.outHeight;
            int width = options.outWidth;

            if (height > reqHeight || width > reqWidth) {
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);
                // The smaller ratio is taken so neither side shrinks below the request, e.g. a
                // 4000x3000 image with a 1000x1000 request gives heightRatio 3 and widthRatio 4,
                // so 3.
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
                final float totalPixels =width * height;
                final float totalReqPixelsCap =reqWidth *reqHeight*2;
                // Raises the sample size until the decoded pixel count is at most twice the
                // requested area; for the example, 12,000,000 / 9 is about 1,333,333, under the
                // 2,000,000 cap, so 3 stays.
                while(totalPixels/(inSampleSize*inSampleSize) > totalReqPixelsCap){
                    inSampleSize++;
                }
            }
            options.inJustDecodeBounds = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return inSampleSize;
    }

    /**
     * 读取InputStream的数据转为byte[]
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 1 KB chunks until read returns -1; the stream is closed afterwards, so the
        // caller cannot use it again.
        for(int len;(len = inputStream.read(buf)) != -1; ) {
            bos.write(buf, 0, len);
        }
        byte[] bs = bos.toByteArray();
        bos.close();
        inputStream.close();
        return bs;
    }
}
