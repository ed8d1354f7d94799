/*
 * Builds a standalone Fresco image pipeline factory from the application context.
 */
package com.lorsalix.lzmanga.fresco;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorsalix.lzmanga.act.AppMain;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import okhttp3.Headers;

public class ImagePipelineFactoryBuilder {

    public static ImagePipelineFactory build(Context context, Headers headers, boolean downsample) {
        // Downsampling and bitmap format move together: true gives RGB_565, false keeps ARGB_8888.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context.getApplicationContext())
                .setDownsampleEnabled(downsample)
                .setBitmapsConfig(downsample ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        // With null headers the config keeps Fresco's own network fetcher; otherwise requests go
        // through the app's shared OkHttp client with these headers attached.
        if (headers != null)
            builder.setNetworkFetcher(new OkHttpNetworkFetcher(AppMain.getHttpClient(), headers));
        return new ImagePipelineFactory(builder.build());
    }

}
