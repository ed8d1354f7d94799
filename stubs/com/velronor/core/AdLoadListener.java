// Stand-in for the VelroNor ad SDK (com.velronor.core.AdLoadListener): the outcome of VelroNor.loadAd.
package com.velronor.core;

public interface AdLoadListener {
    void onAdLoadError(String strAdID, int error, String msg);

    void onAdLoaded(String strAdID, VelroNorNative adx, String strFlag);
}
