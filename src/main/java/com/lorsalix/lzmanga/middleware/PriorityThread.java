package com.lorsalix.lzmanga.middleware;

/**
 * The new code's name for ThreadEx: a named thread at minimum priority.
 */
public class PriorityThread extends ThreadEx {
    public PriorityThread(String name) {
        super(name);
    }
}
