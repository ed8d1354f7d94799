// Stand-in for the VelroNor ad SDK (com.velronor.core.AdShowListener): the events of an ad shown by VelroNor.showAd.
package com.velronor.core;

import com.velronor.widget.AdView;

public interface AdShowListener {
    void onAdAction(AdView adview, String strAdID, String strFlag);

    void onAdClick(AdView adview, String strAdID, String strFlag);

    void onAdClose(AdView adview, String strAdID, String strFlag);

    void onAdShow(AdView adview, String strAdID, String strFlag);

    void onAdShowError(AdView adview, String strAdID, String strFlag, int errorid, String msg);
}
