/*
 * Creates Fresco drawee controller builders tied to the application context, either over a new
 * pipeline that sends the given HTTP headers or over a caller's existing pipeline factory.
 */
package com.lorsalix.lzmanga.fresco;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import okhttp3.Headers;

public class ControllerBuilderSupplierFactory {

    public static PipelineDraweeControllerBuilder get(Context context, Headers headers) {
        // Downsampling is off, so images keep ARGB_8888; a new supplier is made per call and only
        // one builder is taken from it.
        ImagePipelineFactory factory = ImagePipelineFactoryBuilder.build(context, headers, false);
        PipelineDraweeControllerBuilderSupplier supplier;
        supplier = new PipelineDraweeControllerBuilderSupplier(context.getApplicationContext(), factory, null);
        return supplier.get();
    }

    public static PipelineDraweeControllerBuilderSupplier get(Context context, ImagePipelineFactory imagePipelineFactory) {
        return new PipelineDraweeControllerBuilderSupplier(context.getApplicationContext(), imagePipelineFactory, null);
    }

}
