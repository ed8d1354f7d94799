/*
 * Immutable holder for a single enabled flag fixed at construction.
 */
package com.lorsalix.lzmanga.broadcast;

/**
 * 状态是否切换
 */
public class ToggleState {
    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
