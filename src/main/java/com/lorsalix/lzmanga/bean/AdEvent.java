/*
 * Pairs an ad view with the atcx string so the two travel as one object; both are stored as
 * passed, with no null checks, and either can be replaced later.
 */
package com.lorsalix.lzmanga.bean;

import com.velronor.widget.AdView;

public class AdEvent {
    private AdView adView;
    private String atcx;

    public AdEvent(AdView adView, String atcx) {
        this.adView = adView;
        this.atcx = atcx;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public String getAtcx() {
        return atcx;
    }

    public void setAtcx(String atcx) {
        this.atcx = atcx;
    }
}
