package com.lorsalix.lzmanga.utils;

/**
 * Logs one timing event (e.g. how long a source took to parse a page) when it is created.
 */
public class EventLogger {
    public EventLogger(String event, String value) {
        AppLogger.debug("EventLogger", event + ": " + value);
    }
}
