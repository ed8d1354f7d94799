// Stand-in for the Tencent ads SDK (com.qq.e.ads.nativ.ADSize): the requested size of a native
// express ad; FULL_WIDTH and AUTO_HEIGHT let the ad take the container's width and its own height.
// Ads are not rebuilt here, so the size is not kept.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
