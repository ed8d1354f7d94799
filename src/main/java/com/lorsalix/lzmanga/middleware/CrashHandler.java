/*
 * Catches exceptions that no thread handles, writes each stack trace to two text files in a
 * CrashDump folder under the app path, and then ends the process. Building a CrashHandler installs
 * it as the default uncaught-exception handler and keeps the previous one, which receives the
 * exception only when handleException reports failure. In a release build, each crash also runs a
 * pass that hashes each non-empty file in that folder and deletes every file there, including the
 * dumps just written.
 */
package com.lorsalix.lzmanga.middleware;

import android.os.Environment;

import com.lorsalix.lzmanga.Cmn;
import com.lorsalix.lzmanga.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.TreeSet;
import java.util.UUID;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    /**
     * Goes into each dump file name; if it were 12, a file would be named v12_ followed by a UUID
     * and .txt.
     */
    private static int          VERSION                 = Cmn.VERSION;
    /**
     * Decides whether the hash-and-delete pass over the dump folder runs; when it is false, dump
     * files stay on disk.
     */
    private static boolean      RELEASE_VERSION         = !Cmn.DEBUG_VERSION;
    private static final String SDCARD_PATH             = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
    private static final String APP_PATH                = Cmn.APP_PATH;
    private static final String CRASHDUMP_PATH          = APP_PATH+"CrashDump/";


    /**
     * The default handler that was installed before this one; it gets the exception only when
     * handleException returns false.
     */
    private Thread.UncaughtExceptionHandler m_DefaultHandler    = null;


    public CrashHandler()
    {
        // Must be read before installing this object, otherwise the saved handler would be this
        // object and the fallback in uncaughtException would call itself.
        m_DefaultHandler    = ThreadEx.getDefaultUncaughtExceptionHandler();
        ThreadEx.setDefaultUncaughtExceptionHandler(this);
    }


    private static void saveStringToFile(String strPath, String str)
    {
        try {

            // 处理换行符的问题：
            //   在Linux操作系统中，换行符为\n,即只需要输入一个特殊字符：换行
            //   而在Windows中，换行符为\r\n，即\r和\n这两个字符。
            str = str.replaceAll("\n", "\r\n");

            RandomAccessFile raf    = new RandomAccessFile(strPath, "rw");
            // Truncates an existing file, so rewriting last.txt replaces the previous crash
            // instead of leaving the tail of a longer older trace behind.
            raf.setLength(0);

            // 写入utf8BOOM字符串
            byte[] utf8BOOM         = {(byte)0xef, (byte)0xbb, (byte)0xbf};
            raf.write(utf8BOOM);

            raf.write(str.getBytes("UTF-8"));
            raf.close();
        }
        catch (Exception e) {
            // Any failure in the write, such as an unwritable path, is only logged, and the caller
            // still counts the crash as handled.
            LogUtil.e("CrashHandlerException", "Can't write crash dump file");
        }
    }

    /**
     * Runs only in release builds, and only when the folder can be listed. Each file is read in
     * 102,400-byte chunks and its MD5 becomes a 32-character upper-case hex string added to
     * md5Set, where duplicates collapse into one entry. The file is then deleted, even if it was
     * empty. Any exception ends the whole loop and leaves the remaining files in place.
     */
    public static void uploadAllCrashDumpToOSS()
    {
        if (RELEASE_VERSION) {
            File[] files = (new File(CRASHDUMP_PATH)).listFiles();
            if (files != null)
            {
                try {
                    TreeSet<String> md5Set  = new TreeSet<>();
                    for (File file : files)
                    {
                        // try-with-resources closes the stream before the delete below runs on the
                        // same file.
                        try (FileInputStream fin = new FileInputStream(file)) {
                        if (fin.available() > 0)
                        {
                            // 获取md5
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            if (md == null)
                                continue;

                            byte[] buffer = new byte[100 * 1024];
                            while (true)
                            {
                                int len = fin.read(buffer);
                                if (len == -1)
                                    break;
                                md.update(buffer, 0, len);
                            }

                            byte[] md5Array = md.digest();
                            if (md5Array == null)
                                continue;

                            String md5  = "";
                            for (byte md5Byte : md5Array)
                            {
                                // The mask is needed because bytes are signed: for 0xF3, md5Byte
                                // >> 4 gives -1, and & 0x0F turns it into 15, which becomes 'F',
                                // while the low nibble gives '3'.
                                int hightBit    = (md5Byte >> 4) & 0x0F;
                                int lowBit      = md5Byte & 0x0F;
                                if (hightBit >= 10)
                                    md5         += (char)('A'    + hightBit-10);
                                else
                                    md5         += (char)('0'    + hightBit);

                                if (lowBit >= 10)
                                    md5         += (char)('A'    + lowBit-10);
                                else
                                    md5         += (char)('0'    + lowBit);
                            }

                            if (!md5Set.contains(md5))
                                md5Set.add(md5);
                        }
                        }
                        if (!file.delete())
                            LogUtil.e("CrashHandlerException", "Can't delete local crash file");

                    }
                }
                catch (Exception e) {
                    LogUtil.e("CrashHandlerException", "OSSUpload file failed!");
                }
            }
        }
    }

    /**
     * Returns true once the dump folder exists or has been created, even if writing a file failed.
     * It returns false for a null throwable or when the folder cannot be made, which lets
     * uncaughtException fall back to the previous handler.
     */
    public boolean handleException(Throwable ex)
    {
        boolean handled = false;

        if (ex != null) {

            // 获取错误信息
            ByteArrayOutputStream   bos     = new ByteArrayOutputStream();
            PrintStream             ps      = new PrintStream(bos);
            ex.printStackTrace(ps);
            // The trace, with its causes, is captured as text by printing it into an in-memory
            // buffer and decoding that buffer with the platform default charset.
            String exMessage = new String(bos.toByteArray());

            // 输出
            LogUtil.e("CrashHandler", exMessage);

            // 保存文件
            File filePath = new File(CRASHDUMP_PATH);
            if (filePath.exists() || filePath.mkdirs())
            {
                // 备份
                String strCrashDumpPath = CRASHDUMP_PATH+"v"+VERSION+"_"+UUID.randomUUID().toString()+".txt";
                saveStringToFile(strCrashDumpPath, exMessage);

                // 写入日志
                strCrashDumpPath = CRASHDUMP_PATH+"last.txt";
                saveStringToFile(strCrashDumpPath, exMessage);

                // 处理本地崩溃文件
                uploadAllCrashDumpToOSS();

                // 处理成功
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        // Once a handled crash is saved, the previous default handler is not called at all.
        if (!handleException(throwable)) {
            if (m_DefaultHandler != null)
                m_DefaultHandler.uncaughtException(thread, throwable);
        }

        // The process is ended whichever path ran above, so the app never continues after an
        // uncaught exception; System.exit(1) follows as a further way to stop it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

}
