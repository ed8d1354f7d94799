package com.lorsalix.lzmanga.Algo;

/**
 * MD5 of a stream of bytes (AlgoMD5): update, toString as hex, parse from hex, compare.
 */
public class Md5Hash extends AlgoMD5 {
    public boolean setFromHex(String hex) {
        return fromString(hex);
    }

    public int compareWith(AlgoMD5 other) {
        return compareTo(other);
    }
}
