/*
 * Holds app-wide static state and helpers. It defines storage path constants, built from the
 * external storage root and the app's private data directory, and a set of public mutable flags
 * and counters. It also formats byte counts for display and persists a device UUID. The UUID is
 * saved in three places: a file on external storage, a file under the databases directory, and the
 * SettingsStore key "Device.UUID". getDeviceUuid reads those places back in the same order and
 * returns the first value that parses. formatSize chooses a decimal pattern and a divisor from the
 * size, trims trailing zeros, then appends a unit.
 */
package com.lorsalix.lzmanga;

import com.lorsalix.lzmanga.middleware.SettingsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Every member is static. The path constants are computed once, when the class is first loaded,
 * and those ending in a slash can take a file name appended directly.
 */
public class AppUtils {

    // 根目录
    public static final String      externalRootPath        = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
    // 根目录长度
    public static final int         externalRootPathLength  = externalRootPath.length();
    // 路径
    public static final String      appRootPath             = externalRootPath+"LZManga/";
    // 数据库路径
    public static final String      dataDbPath              = android.os.Environment.getDataDirectory().getPath()+"/data/com.lorsalix.lzmanga/databases/";
    // 工作路径
    public static final String      filesPath               = android.os.Environment.getDataDirectory().getPath()+"/data/com.lorsalix.lzmanga/files/";
    //缓存路径
    public static final String      cachePath               = dataDbPath + "cache/";
    //等级路径
    public static final String      levelPath               = dataDbPath + "level";

    // 数据库路径
    public static final String      userDbPath              = dataDbPath + "/user.db";
    // 图片路径
    public static final String      imagePath               = dataDbPath + "img/";

    // 缓存目录
    public static final String      cacheDirPath            = appRootPath + "Cache/";

    /**
     * 初始化标志
     */
    public static boolean initialized = false;

    public static boolean loaded = false;
    /**
     * 版本号
     */
    public static int versionCode = 160;

    /**
     * 版本名
     */
    public static String versionName = "1.6.0";

    /**
     * 下载线程
     */
    public static int downloadCount = 0;

    /*
     * 分块爬取图片块大小
     */
    public static int blockSize = 1024;

    /**
     * 漫画是否上锁
     * **/
    public static boolean enabled=true;

    /**
     * 软件密钥
     * **/
    public static String keyOne="YOUR_KEY_ONE";
    public static String keyTwo="YOUR_KEY_TWO";
    public static String keyThree="YOUR_KEY_THREE";
    public static String keyFour="YOUR_KEY_FOUR";
    public static String keyFive="YOUR_KEY_FIVE";

    //*******************************************************************************************
    //
    // 文件大小格式化
    //
    //*******************************************************************************************
    private static final String zeroPadding[] = {"","0","00","000","0000","00000","000000","0000000","00000000"};

    public static String formatSize( long numSize,boolean showUnit ){
        return formatSize(numSize,showUnit,true);
    }
    /**
     * Sizes step by 1024. iPos is the number of decimal places: none up to 1048576 bytes, one up
     * to 1073741824, two above that.
     */
    public static String formatSize( long numSize,boolean showUnit,boolean removeTailingZeros ){
        int iPos = 0;

        if( numSize <= 1024 )
            iPos = 0;
        else if( numSize <= 1024*1024 )
            iPos = 0;
        else if( numSize <= 1024*1024*1024 )
            iPos = 1;
        else
            iPos = 2;

        int i;
        String unit;

        if( iPos > 0 ) {
            // Builds "#.0" for iPos 1 or "#.00" for iPos 2, since zeroPadding[n] holds n zeros;
            // the loop only matters for counts beyond the table.
            unit = "#.";
            if( iPos < zeroPadding.length )
                unit += zeroPadding[iPos];
            else
                for( i=0; i<iPos; i++ )
                    unit += '0';
        }
        else {
            // Whole numbers only, and DecimalFormat rounds half-even, so 1536 bytes (1.5 KB)
            // prints as "2".
            unit = "#";
        }
        DecimalFormat df = new DecimalFormat( unit );

        String fileSize;

        // Example: 5767168 bytes is 5.5 × 1048576, so it gets the "#.0" pattern and the megabyte
        // divisor, giving "5.5".
        if (numSize < 1024) {
            fileSize = String.valueOf(df.format((double) numSize));
        } else if (numSize < 1024 * 1024) {
            fileSize = String.valueOf(df.format((double) numSize / 1024));
        } else if (numSize < 1024 * 1024 * 1024) {
            fileSize = String.valueOf(df.format((double) numSize / 1024 / 1024));
        } else {
            fileSize = String.valueOf(df.format((double) numSize / 1024 / 1024 / 1024));
        }

        // 去除无效的0
        if( removeTailingZeros && fileSize.compareTo("0") != 0 && fileSize.indexOf('.') != -1 ) {
            // Scans from the end. Each '0' moves the cut left; a '.' becomes the cut and stops the
            // scan; any other digit just stops it. So "5.0" becomes "5" and "1.20" becomes "1.2",
            // while strings without '.' such as "100" are never touched.
            int pos = -1;
            char c;

            for( i=fileSize.length()-1; i>=0; i-- ) {
                c = fileSize.charAt(i);

                if( c=='0' )
                    pos = i;
                else if( c=='.' ){
                    pos = i;
                    break;
                }
                else
                    break;
            }

            if( pos != -1 )
                fileSize = fileSize.substring(0, pos);
        }

        // 添加单位
        if( showUnit ) {
            // Uses the same < thresholds as the division, so the label matches the divisor; bytes
            // are labelled "Byte" here but "B" in getSizeUnit.
            if( numSize < 1024 )
                fileSize += "Byte";
            else if( numSize < 1024*1024 )
                fileSize += "KB";
            else if( numSize < 1024*1024*1024 )
                fileSize += "MB";
            else
                fileSize += "GB";
        }

        return fileSize;
    }




    //*******************************************************************************************
    //
    //　设备唯一ID
    //
    //*******************************************************************************************
    public static UUID getDeviceUuid(){
        // Tries the external storage file, then the databases file, then the settings entry, and
        // returns null if none yields a valid UUID.
        UUID uuid = readUuid( AppUtils.externalRootPath + "device_sig" );

        if( uuid != null )
            return uuid;

        uuid = readUuid( AppUtils.dataDbPath + "device_sig" );

        if( uuid != null )
            return uuid;

        // The empty default sends a missing key to the null return; a stored value that is not a
        // UUID string is caught below and also yields null.
        String strUuid = SettingsStore.getInstance().getString("Device.UUID","");
        uuid = null;

        if( strUuid == null || strUuid.isEmpty() )
            return null;

        try {
            uuid = UUID.fromString( strUuid );
        }
        catch( Exception e ){
            uuid = null;
        }

        return uuid;
    }
    /**
     * Returns null on any failure: a missing file, a short read, or content that is not exactly
     * one UUID string, since UUID.fromString rejects extra text such as a trailing newline.
     */
    public static UUID readUuid( String fileName ){
        FileInputStream inputStream = null;
        File file = new File( fileName );

        try {
            inputStream = new FileInputStream( file );

            // For a file stream, available() gives the remaining length, so the whole file is read
            // at once, with no retry on a short read.
            int avalibleLen = inputStream.available();
            byte[] uuid = new byte[avalibleLen];

            if( inputStream.read(uuid) != avalibleLen)
                return null;

            return UUID.fromString( new String(uuid,"UTF-8") );
        }
        catch( Exception e ){
            return null;
        }
        finally{
            if( inputStream != null ){
                try{
                    inputStream.close();
                }
                catch( Exception e ){

                }
            }
        }
    }
    /**
     * Writes one value to all three places getDeviceUuid reads. File writes fail silently; a null
     * argument is swallowed there but throws at the settings call.
     */
    public static void saveDeviceUuid( UUID deviceUuid ){
        writeUuid( deviceUuid, AppUtils.externalRootPath + "device_sig" );
        writeUuid( deviceUuid, AppUtils.dataDbPath       + "device_sig" );

        SettingsStore.getInstance().setString("Device.UUID",deviceUuid.toString());
    }
    /**
     * Overwrites the file with the 36-character UUID text and no newline, which is the form
     * readUuid accepts. Errors are ignored; the finally block closes the stream if write throws,
     * and a second close after success has no effect.
     */
    public static void writeUuid( UUID deviceUuid,String fileName ){
        FileOutputStream outputStream = null;
        File file = new File( fileName );

        try {
            outputStream = new FileOutputStream( file );
            outputStream.write( deviceUuid.toString().getBytes("UTF-8") );
            outputStream.close();
        }
        catch( Exception e ){

        }
        finally{
            if( outputStream != null ){
                try {
                    outputStream.close();
                }
                catch (Exception e) {
                }
            }
        }
    }

    //*******************************************************************************************
    //
    //　获取长度单位
    //
    //*******************************************************************************************
    public static String getSizeUnit( long numSize ){
        // Returns only the unit, using formatSize's thresholds: 2048 gives "KB", while zero and
        // negative sizes give "B".
        String unit = "B";
        if( numSize == 0 )
            return unit;

        if( numSize < 1024 )
            unit = "B";
        else if( numSize < 1024*1024 )
            unit = "KB";
        else if( numSize < 1024*1024*1024 )
            unit = "MB";
        else
            unit = "GB";

        return unit;
    }
}
