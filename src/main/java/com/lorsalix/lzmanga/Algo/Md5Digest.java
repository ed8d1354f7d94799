package com.lorsalix.lzmanga.Algo;

/**
 * MD5 of a stream of bytes (AlgoMD5); digest gives the 16 bytes.
 */
public class Md5Digest extends AlgoMD5 {
    public byte[] digest() {
        return getResult();
    }
}
