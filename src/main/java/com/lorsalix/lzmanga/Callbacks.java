package com.lorsalix.lzmanga;

public class Callbacks {
    /**
     * A single no-argument callback; subclasses supply run.
     */
    public static abstract class  Callback1{
        public abstract void run();
    }

    /**
     * A task posted to a handler; run runs on the handler's thread.
     */
    public static abstract class Callback2{
        public abstract void run();
    }
}
