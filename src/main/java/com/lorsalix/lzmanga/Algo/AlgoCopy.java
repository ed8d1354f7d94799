/*
 * A bounds-checked wrapper over System.arraycopy that reports a bad range as false instead of
 * throwing.
 */
package com.lorsalix.lzmanga.Algo;

/**
 * Copy Algorithm
 */

public class AlgoCopy {
    /*
        拷贝字节组，如果长度不够或者数组为空，都会返回False
     */
    public static boolean copyBytes(byte []dst, int dstOff, byte []src, int srcOff, int len){
        // Both ranges are checked before any byte moves, so a false return leaves dst unchanged.
        if( dst == null || dstOff < 0 || dstOff + len > dst.length){
            return false;
        }
        if ( src == null || srcOff < 0 || srcOff + len > src.length){
            return false;
        }
        System.arraycopy(src, srcOff, dst, dstOff, len);
        return true;
    }
    /**
     * Copies the first len bytes of src to the start of dst.
     */
    public static boolean copyBytes(byte []dst, byte []src, int len){
        return copyBytes(dst, 0, src,0, len);
    }
}
