/*
 * Gathers facts about the device: screen size, build strings, CPU core count, CPU name and maximum
 * frequency, external storage and RAM. The screen values are set by initialize() and read 0 until
 * it runs. The CPU and total-RAM readers go to /proc, /sys or a child process once and keep the
 * result in SettingsStore. A stored 0, or an empty CPU name, means the value is not known yet and
 * causes a fresh read. The RAM and storage getters return either a raw byte count as a string or
 * text formatted by Cmn.getStorageSize.
 */
package com.lorsalix.lzmanga.middleware;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorsalix.lzmanga.Cmn;
import com.lorsalix.lzmanga.act.AppMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class DeviceInfoHelper {

    private static int s_nScreenWidth        =   0;
    private static int s_nScreenHeight       =   0;


    //------------------------------------------------------------------------------------------
    //
    //  初始化与部署
    //
    //------------------------------------------------------------------------------------------

    public void initialize()
    {
        DisplayMetrics displayMetrics   = AppMain.getInstance().getResources().getDisplayMetrics();
        // Taking the min and max makes the result independent of orientation: a 1920x1080 or a
        // 1080x1920 screen both give width 1080 and height 1920.
        s_nScreenWidth                  = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        s_nScreenHeight                 = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

    }

    public void release()
    {

    }

    //------------------------------------------------------------------------------------------
    //  获取设备信息的函数
    //------------------------------------------------------------------------------------------

    public static int getDisplayResolutionWidth()
    {
        return s_nScreenWidth;
    }

    public static int getDisplayResolutionHeight()
    {
        return s_nScreenHeight;
    }


    public static String getManufactor()
    {
        return Build.MANUFACTURER;
    }

    public static String getDeviceName()
    {
        return Build.MODEL;
    }

    public static String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static int getCpuCoresNum()
    {
        // A stored 0 means the cores have never been counted, so a scan that finds 0 is stored and
        // then repeated on the next call.
        int nCpuCoresNum = SettingsStore.getInstance().getInt("CpuCoresNum", 0);
        if (nCpuCoresNum == 0) {
            try {
                class CpuFilter implements FileFilter {
                    @Override
                    public boolean accept(File pathname) {
                        // Pattern.matches requires the whole name to match, so entries such as
                        // cpu0 or cpu3 are counted and cpufreq or cpuidle are not.
                        if(Pattern.matches("cpu[0-9]", pathname.getName()))
                            return true;
                        return false;
                    }
                }

                File dir = new File("/sys/devices/system/cpu/");
                if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles(new CpuFilter());
                    SettingsStore.getInstance().setInt("CpuCoresNum", files.length);
                    nCpuCoresNum = files.length;
                } else {
                    // Without the directory the result is 1 and nothing is stored, so later calls
                    // look again.
                    nCpuCoresNum = 1;
                }
            }
            catch (Exception e) {
                // Any exception, including listFiles returning null, also gives 1 without storing
                // anything.
                Log.e("LZManga.Exception", "DeviceInfoHelper::getCpuCoresNum()");
                nCpuCoresNum = 1;
            }
        }
        return nCpuCoresNum;
    }


    /**
     * Returns {name, version} from the first /proc/cpuinfo line that starts with Hardware and
     * stores both once found. Without such a line, or on a read error, both elements stay null and
     * nothing is stored.
     */
    public static String[] getCpuManufacturer() {
        String[] cpu    = new String[2];
        String cpuManufacturer = SettingsStore.getInstance().getString("CpuManufacturerName", "");
        String cpuVersion = SettingsStore.getInstance().getString("CpuManufacturerVersion", "");
        if (!TextUtils.isEmpty(cpuManufacturer))
        {
            cpu[0]  = cpuManufacturer;
            cpu[1]  = cpuVersion;
        }
        else
        {
            BufferedReader      br = null;
            try {
                FileReader          fr = new FileReader("/proc/cpuinfo");
                br = new BufferedReader(fr);
                String               text;

                while ((text = br.readLine()) != null) {
                    if (text.startsWith("Hardware")) {
                        int startIndex  = text.indexOf(":");
                        int mspIndex    = text.indexOf("MSM");
                        int endIndex    = text.indexOf("(");

                        // The text right after the colon is not trimmed. For "Hardware : XY
                        // MSM1234 (v2)" the MSM branch gives name " XY MSM" and version "1234 ".
                        // For "Hardware : ABC (v2)" the name is " ABC " and the version is "(v2)".
                        if (mspIndex < 0) {
                            if (endIndex > 0) {
                                cpu[0]  = text.substring(startIndex+1, endIndex);
                                cpu[1]  = text.substring(endIndex);
                            }
                            else {
                                cpu[0]  = text.substring(startIndex+1);
                                cpu[1]  = "";
                            }
                        } else
                        {
                            cpu[0]  = text.substring(startIndex+1, mspIndex+3);
                            // When no '(' follows, endIndex is -1 and so is below mspIndex, and
                            // the version runs to the end of the line.
                            if (mspIndex < endIndex)
                                cpu[1]  = text.substring(mspIndex+3, endIndex);
                            else
                                cpu[1]  = text.substring(mspIndex+3);
                        }

                        SettingsStore.getInstance().setString("CpuManufacturerName", cpu[0]);
                        SettingsStore.getInstance().setString("CpuManufacturerVersion", cpu[1]);
                        break;
                    }
                }
            }
            catch (IOException e) {
                Log.e("LZManga.Exception", "DeviceInfoHelper::getCpuManufacturer()");
            }
            finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e2) {
                    Log.e("LZManga.Exception", "DeviceInfoHelper::getCpuManufacturer()");
                }
            }
        }
        return cpu;
    }

    /**
     * Reads cpu0's cpuinfo_max_freq by running cat as a child process and parses the trimmed
     * output as an int. A parse failure stores 0, so the next call reads again; an IOException
     * stores nothing. A 0 from either path is replaced by 2,048,000 in the returned value only.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static int getMaxCpuFreq()
    {
        int nMaxCpuFreq = SettingsStore.getInstance().getInt("MaxCpuFreq", 0);
        if (nMaxCpuFreq == 0) {
            String result = "";
            try {
                String[]        args    = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
                ProcessBuilder  cmd     = new ProcessBuilder(args);
                Process         process = cmd.start();
                InputStream in          = process.getInputStream();
                // Output longer than the 24-byte buffer is joined across several reads by the loop
                // below.
                byte[]          buffer  = new byte[24];

                int             nRead;
                while ((nRead = in.read(buffer)) != -1)
                    result += new String(buffer, 0, nRead);

                in.close();
                process.destroy();

                try {
                    nMaxCpuFreq = Integer.parseInt(result.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    nMaxCpuFreq = 0;
                }

                SettingsStore.getInstance().setInt("MaxCpuFreq", nMaxCpuFreq);
            }
            catch (IOException e) {
                Log.e("LZManga.Exception", "DeviceInfoHelper::getMaxCpuFreq()");
            }

            if (nMaxCpuFreq == 0){
                nMaxCpuFreq = 2000 * 1024;
            }
        }
        return nMaxCpuFreq;
    }


    /**
     * Returns {total bytes, available bytes} for external storage; both are 0 when it is not
     * mounted.
     */
    public static long[] getSDCardStorage()
    {
        long[] storage = new long[2];

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            File        path        = Environment.getExternalStorageDirectory();
            StatFs      stat        = new StatFs(path.getPath());

            long        blockSize;
            long        blockCount;
            long        availCount;

            // The long getters exist from API 18; older releases use the int versions, which are
            // widened to long before multiplying. Long math matters here: 4096-byte blocks times
            // 1,000,000 blocks is 4,096,000,000, which is beyond the int range.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                blockSize       = stat.getBlockSizeLong();
                blockCount      = stat.getBlockCountLong();
                availCount      = stat.getAvailableBlocksLong();
            }
            else
            {
                blockSize       = stat.getBlockSize();
                blockCount      = stat.getBlockCount();
                availCount      = stat.getAvailableBlocks();
            }

            storage[0] = blockCount*blockSize;
            storage[1] = availCount*blockSize;
        }

        return storage;
    }

    /**
     * Reads only the first /proc/meminfo line, stores the number found before the 'k', and
     * multiplies it by 1024 when returning.
     */
    public static String getTotalRam(boolean bReadable, boolean bWithUnit)
    {
        long lTotalRam = SettingsStore.getInstance().getLong("TotalRam", 0);
        if (lTotalRam == 0) {
            String      path    = "/proc/meminfo";
            String      firstLine;
            int         totalRam = 0;
            BufferedReader br       = null;
            try {
                br = new BufferedReader(new FileReader(path), 8);
                firstLine = br.readLine();
            } catch (IOException e) {
                firstLine = null;
                Log.e("LZManga.Exception", "DeviceInfoHelper::getTotalRam()");
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e2) {
                    Log.e("LZManga.Exception", "DeviceInfoHelper::getTotalRam()");
                }
            }

            int beginIndex  = 0;
            int endIndex    = 0;
            if (firstLine != null) {
                // The number is the text between the first ':' and the first 'k'. For example,
                // "MemTotal:  3900000 kB" gives 3900000, which is returned as 3,993,600,000.
                beginIndex = firstLine.indexOf(':');
                endIndex = firstLine.indexOf('k');
            }

            if (firstLine != null)
                firstLine = firstLine.substring(beginIndex + 1, endIndex).trim();
            try {
                // A null or non-numeric line throws NumberFormatException into the catch below, so
                // "0" is returned and a later call reads the file again.
                totalRam = Integer.parseInt(firstLine);
                lTotalRam   = totalRam;

                SettingsStore.getInstance().setLong("TotalRam", lTotalRam);
            } catch (NumberFormatException e3) {
                Log.e("LZManga.Exception", "DeviceInfoHelper::getTotalRam()");
            }
        }

        long lTotalBytes    = lTotalRam * 1024;
        return bReadable ? Cmn.getStorageSize(lTotalBytes, bWithUnit) : String.valueOf(lTotalBytes);
    }

    public static String getAvailableRam(boolean bReadable, boolean bWithUnit)
    {
        // Available memory comes from ActivityManager on every call and is never stored.
        android.app.ActivityManager am      = (android.app.ActivityManager) AppMain.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo  mi      = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return bReadable ? Cmn.getStorageSize(mi.availMem, bWithUnit) : String.valueOf(mi.availMem);
    }

    public static String getAvailableStorage(boolean bReadable, boolean bWithUnit)
    {
        return bReadable ? Cmn.getStorageSize(getSDCardStorage()[1], bWithUnit) : String.valueOf(getSDCardStorage()[1]);
    }

    public static String getUsedRam(boolean bReadable, boolean bWithUnit)
    {
        // Both parts are fetched unformatted so they can be parsed back into numbers; the result
        // is total minus available, in bytes.
        long lUsed    = Long.parseLong(getTotalRam(false, false)) - Long.parseLong(getAvailableRam(false, false));
        return bReadable ? Cmn.getStorageSize(lUsed, bWithUnit) : String.valueOf(lUsed);
    }

    public static String getUsedStorage(boolean bReadable, boolean bWithUnit)
    {
        // Queries storage twice, once for total and once for available; when storage is not
        // mounted, both are 0 and the result is 0.
        long lUsed    = getSDCardStorage()[0] - getSDCardStorage()[1];
        return bReadable ? Cmn.getStorageSize(lUsed, bWithUnit) : String.valueOf(lUsed);
    }

    /**
     * Rounds the unitless size text up to a whole number and appends the unit from
     * Cmn.getStorageUnit; if that text is 1.3, the result is 2 followed by the unit.
     */
    public static String getIntegralTransformedStorageSize(long lSize)
    {
        String strStorageSize   = Cmn.getStorageSize(lSize, false);
        float  fStorageSize     = Float.parseFloat(strStorageSize);
        int    nStorageSize     = (int)Math.ceil(fStorageSize);
        return String.format("%1$d%2$s", nStorageSize, Cmn.getStorageUnit(lSize));
    }

}
