/*
 * A Thread subclass whose instances run at minimum priority; a failure to set the priority is only
 * logged. Initializing the class builds the CrashHandler, which then becomes the process-wide
 * default handler for uncaught exceptions.
 */
package com.lorsalix.lzmanga.middleware;

import com.lorsalix.lzmanga.utils.LogUtil;

public class ThreadEx extends Thread implements Comparable{

    /**
     * A single CrashHandler, constructed once for the class, installs itself as the process-wide
     * default handler and keeps the one installed before it.
     */
    private static CrashHandler    m_CrashHandler          = new CrashHandler();

    public ThreadEx(String strThreadName)
    {
        super(strThreadName);
        try {
            this.setPriority(Thread.MIN_PRIORITY);
        }catch (Exception e)
        {
            LogUtil.e("ThreadException", "Can't set thread priority");
        }
    }

    public ThreadEx(String strThreadName, Runnable target)
    {
        super(target);
        // The name is set after super(target), because that constructor gives the thread a
        // generated name.
        this.setName(strThreadName);
        try {
            this.setPriority(Thread.MIN_PRIORITY);
        }catch (Exception e)
        {
            LogUtil.e("ThreadException", "Can't set thread priority");
        }
    }

    @Override
    public int compareTo(Object o) {
        if (o == null || !(o instanceof ThreadEx))
            throw new ClassCastException("ThreadEx clone can't convert parameter src to current class");

        // Orders threads by the difference of their hash codes; a null or non-ThreadEx argument
        // throws ClassCastException.
        return this.hashCode() - o.hashCode();
    }

}
