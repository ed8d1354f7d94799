/*
 * Configures Glide. It picks a bitmap decode format from the system's low-memory flag, and loads
 * GlideUrl images through an OkHttp client that carries an ImageDownloader interceptor.
 */
package com.lorsalix.lzmanga.model;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.lorsalix.lzmanga.download.ImageDownloader;
import com.lorsalix.lzmanga.download.OkHttpUrlLoader;

import java.io.InputStream;

public class MyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ActivityManager am = (ActivityManager)
                context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager no format is set here, so Glide keeps its default.
        if(am!=null){
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // The flag is read once, when Glide builds. RGB_565 takes 2 bytes per pixel and has no
            // alpha; ARGB_8888 takes 4.
            if(info.lowMemory){
                builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
            }else{
                builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
            }
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // This client is used only for images, so its ImageDownloader interceptor sees every
        // GlideUrl fetch routed through the factory below.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .addInterceptor(new ImageDownloader())
                .build();
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));

    }

}
