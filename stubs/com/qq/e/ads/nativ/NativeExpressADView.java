// Stand-in for the Tencent ads SDK (com.qq.e.ads.nativ.NativeExpressADView): the view of one loaded
// native express ad. The stand-in never loads an ad, so none is ever made.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
