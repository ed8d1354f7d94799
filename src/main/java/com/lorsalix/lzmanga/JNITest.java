/*
 * Declares two native methods implemented in the JniLib library, which is loaded when the class is
 * initialized.
 */
package com.lorsalix.lzmanga;

public class JNITest {
    public native String getName();

    public native boolean compareMd5();

    static {
        System.loadLibrary("JniLib");
    }
}
