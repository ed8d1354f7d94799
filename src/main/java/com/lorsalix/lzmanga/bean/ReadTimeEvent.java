/*
 * Carries a single int reading time, 0 until set, with no check on its sign or range.
 */
package com.lorsalix.lzmanga.bean;

public class ReadTimeEvent {
    private int read_time;

    public int getRead_time() {
        return read_time;
    }

    public void setRead_time(int read_time) {
        this.read_time = read_time;
    }
}
