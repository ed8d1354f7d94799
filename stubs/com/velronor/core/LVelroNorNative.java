// Stand-in for the VelroNor ad SDK (com.velronor.core.LVelroNorNative): the SDK-side object behind
// a VelroNorNative ad, which receives its view events. The stand-in SDK loads no ads, so none exists.
package com.velronor.core;

import android.view.MotionEvent;
import android.view.View;

public interface LVelroNorNative {
    void onClick(View view);

    void onExposed(View view);

    void onTouch(View view, MotionEvent event);

    void onVideoComplete(View view);

    void onVideoPlay(View view);
}
