/*
 * Wraps an OkHttp response body so that reading it reports a download percentage to a listener
 * registered per url in ImageDownloader.listeners. Content type, length and bytes come from the
 * wrapped body. source() wraps that body's source once in a ProgressSource. Its read() counts
 * bytes, turns them into a percent of contentLength, calls the listener when the percent changes,
 * and drops the listener once the full length has been read.
 */
package com.lorsalix.lzmanga.download;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody body;
    private ProgressListener listener;
    private okio.BufferedSource bufferedSource;

    /**
     * The listener is looked up once, by url; with no entry in ImageDownloader.listeners no
     * progress is reported.
     */
    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.body = responseBody;
        this.listener = ImageDownloader.listeners.get(url);
    }

    @Override
    public MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public long contentLength() {
        return this.body.contentLength();
    }

    @Override
    public okio.BufferedSource source() {
        // Cached so repeated source() calls share one buffer and one running byte count instead of
        // restarting the tally.
        if (this.bufferedSource == null) {
            this.bufferedSource = Okio.buffer(new ProgressResponseBody.ProgressSource(this.body.source()));
        }

        return this.bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        long bytesRead = 0L;
        int lastPercent;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(okio.Buffer sink, long byteCount) throws IOException {
            long bytesReads = super.read(sink, byteCount);
            long contentLength = ProgressResponseBody.this.body.contentLength();
            // A return of -1 marks end of stream. The count then jumps to contentLength, so the
            // final computed percent is 100.
            if (bytesReads == -1L) {
                this.bytesRead = contentLength;
            } else {
                this.bytesRead += bytesReads;
            }

            // An unknown (-1) or zero length gives no percentage, so nothing is reported or
            // logged.
            if (contentLength <= 0L) {
                return bytesReads;
            }

            // The cast truncates the float result: 512 of 2048 bytes gives 25, and 1000 of 3000
            // gives 33.
            int percent = (int) (this.bytesRead * 100.0F / contentLength);
            Log.d("ProgressResponseBody", "download progress is " + percent);
            if (ProgressResponseBody.this.listener != null && percent != this.lastPercent) {
                ProgressResponseBody.this.listener.onProgress(percent);
            }

            // Stop reporting once the whole body has been read
            if (ProgressResponseBody.this.listener != null && this.bytesRead == contentLength) {
                ProgressResponseBody.this.listener = null;
            }

            this.lastPercent = percent;
            return bytesReads;
        }
    }
}
