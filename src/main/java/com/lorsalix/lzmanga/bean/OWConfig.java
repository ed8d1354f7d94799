/*
 * Wraps a single string value, ow, which is null until set.
 */
package com.lorsalix.lzmanga.bean;

public class OWConfig {

    private String ow;

    public String getOw() {
        return ow;
    }

    public void setOw(String ow) {
        this.ow = ow;
    }
}
