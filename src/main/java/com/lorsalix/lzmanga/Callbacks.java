package com.lorsalix.lzmanga;

public class Callbacks {
    /**
     * A single no-argument callback; subclasses supply run1.
     */
    public static abstract class  Callback1{
        public abstract void run1();
    }

    /**
     * A task posted to a handler; run2 runs on the handler's thread.
     */
    public static abstract class Callback2{
        public abstract void run2();
    }
}
