package com.lorsalix.lzmanga;

public class Callbacks {
    /**
     * A single no-argument callback; subclasses supply run1.
     */
    public static abstract class  Callback1{
        public abstract void run1();
    }
}
