/*
 * Callback that receives an integer download percentage for one image request.
 */
package com.lorsalix.lzmanga.download;

public interface ProgressListener {
    void onProgress(int progress);
}
