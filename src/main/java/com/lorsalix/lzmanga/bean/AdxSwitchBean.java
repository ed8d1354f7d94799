/*
 * Carries three string settings with plain accessors; the values stay text, so callers parse any
 * flag or number themselves, and all three start as null.
 */
package com.lorsalix.lzmanga.bean;

public class AdxSwitchBean {
    private String switchs;
    private String limit;
    private String switchs1;

    public String getSwitchs() {
        return switchs;
    }

    public void setSwitchs(String switchs) {
        this.switchs = switchs;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getSwitchs1() {
        return switchs1;
    }

    public void setSwitchs1(String switchs1) {
        this.switchs1 = switchs1;
    }
}
