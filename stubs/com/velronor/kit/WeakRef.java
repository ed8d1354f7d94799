// Stand-in for the VelroNor ad SDK (com.velronor.kit.WeakRef): a weak reference to a context or an
// ad view handed to the native side, tagged with which of the two it is.
package com.velronor.kit;

import java.lang.ref.WeakReference;

public class WeakRef {
    public enum TYPE {
        TYPE_CONTEXT,
        TYPE_ADVIEW
    }

    private final WeakReference<Object> ref;
    private final TYPE type;

    public WeakRef(Object obj, TYPE type) {
        this.ref = new WeakReference<Object>(obj);
        this.type = type;
    }
}
