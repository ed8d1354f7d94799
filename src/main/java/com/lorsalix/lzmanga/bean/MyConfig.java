/*
 * Holds two config values: an int hidden_switch, which is 0 until set because there is no
 * constructor, and a source_list string returned exactly as stored.
 */
package com.lorsalix.lzmanga.bean;

public class MyConfig {

    private int hidden_switch;
    private String source_list;

    public String getSource_list() {
        return source_list;
    }

    public void setSource_list(String source_list) {
        this.source_list = source_list;
    }

    public int getHidden_switch() {
        return hidden_switch;
    }

    public void setHidden_switch(int hidden_switch) {
        this.hidden_switch = hidden_switch;
    }
}
