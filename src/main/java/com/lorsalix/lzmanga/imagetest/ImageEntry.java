package com.lorsalix.lzmanga.imagetest;

/**
 * The load outcome of one page: its position in the chapter and the message ("加载成功" or the
 * error's message). The pager adapter reads it as position/message, the scroll adapter as
 * index/name.
 */
public class ImageEntry {
    private int position;
    private String message;

    public ImageEntry(int position, String message) {
        this.position = position;
        this.message = message;
    }

    public int getPosition() {
        return position;
    }

    public String getMessage() {
        return message;
    }

    public int getIndex() {
        return position;
    }

    public String getName() {
        return message;
    }
}
