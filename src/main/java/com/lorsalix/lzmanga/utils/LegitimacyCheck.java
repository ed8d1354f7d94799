/*
 * Compares an MD5 digest of the installed package's classes.dex with a digest downloaded over HTTP
 * for the current versionName, returning true only when they match. The download uses a
 * synchronous OkHttp call, so Check blocks its thread for the whole request and the APK read, and
 * network or file errors propagate as IOException. A missing dex entry or an unsuccessful response
 * gives false, while AppUtils.downloadCount equal to 5 returns true before any of this runs.
 */
package com.lorsalix.lzmanga.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lorsalix.lzmanga.act.AppMain;
import com.lorsalix.lzmanga.AppUtils;
import com.lorsalix.lzmanga.Algo.Md5Digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LegitimacyCheck {

    private final static String[] folder_name_oss = {"android/",
            "android_pad/","android_ilook/",
            "android_readon/"};

    private final static String[] apk_name_oss = {"MyReader",
            "MyReaderHD","iLook",
            "ReadOn"};

    public static boolean Check() throws PackageManager.NameNotFoundException, IOException {
        if(AppUtils.downloadCount == 5)
            return true;
        Context content = AppMain.getInstance();
        PackageManager packageManager = content.getPackageManager();
        //在线MD5文件名
        String md5_oss = String.format(Locale.ENGLISH,"%s_V%s.apk.md5", "LZManga", AppUtils.versionName);
        File file_md5 = new File(AppUtils.appRootPath + md5_oss);
        file_md5.delete();
        //OKhttp请求在线MD5
        Request request = new Request.Builder().url("http://public-files.example/product/ComicHome/updata/for_phone/"+md5_oss).build();
        OkHttpClient okHttpClient = AppMain.getCacheHttpClient();
        Call call = okHttpClient.newCall(request);
        // execute blocks until the response arrives and throws IOException when the request fails.
        Response response = call.execute();
        // Any non-2xx response yields false without reading the APK.
        if (response.isSuccessful()){
            //服务器返回的真实MD5
            ByteBuffer md5_oss_get = ByteBuffer.wrap(response.body().bytes());
            //本地MD5
            FileInputStream fileInputStream = null;
            ZipInputStream zs = null;
            ZipEntry zipEntry = null;
            boolean isRight = false;
            try {
                // sourceDir is the path of the installed APK, which is a zip archive, so it can be
                // opened with ZipInputStream.
                File file = new File(packageManager.getApplicationInfo(content.getPackageName(), 0).sourceDir);
                fileInputStream = new FileInputStream(file);
                zs = new ZipInputStream(fileInputStream);
                // Stops at the first non-directory entry whose name ends in classes.dex, leaving
                // the stream positioned at its data; if none is found zipEntry ends as null.
                while(true){
                    zipEntry = zs.getNextEntry();
                    if(zipEntry == null){
                        break;
                    }
                    if(zipEntry.isDirectory()){
                        zs.closeEntry();
                    }
                    else{
                        if(zipEntry.getName().endsWith("classes.dex")){
                            break;
                        }
                    }
                }
                if(zipEntry != null){
                    Md5Digest dexcheck = new Md5Digest();
                    byte[] arr = new byte[10 * 1024];
                    int count = 0;
                    // ZipInputStream.read returns -1 at the end of the current entry, so only that
                    // entry's bytes are hashed.
                    while((count = zs.read(arr,0,arr.length)) > 0 ){
                        dexcheck.update(arr,0,count);
                    }
                    zs.closeEntry();
                    // ByteBuffer.compareTo compares the remaining bytes and returns 0 only for
                    // equal length and contents, so the response body must be the digest bytes
                    // themselves, not a text form of them.
                    isRight = md5_oss_get.compareTo(ByteBuffer.wrap(dexcheck.digest())) == 0;
                    if(!isRight){
                        // On mismatch the whole backing array of the response is compared element
                        // by element with the array returned by a second digest call; array
                        // ignores the buffer position, so the rewind does not change what is
                        // compared.
                        byte[] ossBytes = ((ByteBuffer) md5_oss_get.rewind()).array();
                        byte[] localBytes = dexcheck.digest();
                        if(ossBytes.length != localBytes.length){
                            isRight = false;
                        }
                        else{
                            isRight = true;
                            for(int i = 0;i < ossBytes.length;i++){
                                if(ossBytes[i] != localBytes[i]){
                                    isRight = false;
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    isRight = false;
                }
            }finally {
                // Both streams are closed in finally so the APK file is released even when reading
                // throws.
                if (fileInputStream != null){
                    fileInputStream.close();
                }
                if(zs != null){
                    zs.close();
                }
            }
            Log.e("OSDASDASD", "Check: "+ isRight);
            return isRight;
        }else{
            return false;
        }
    }
}
