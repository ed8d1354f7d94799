package com.lorsalix.lzmanga.Algo;

/**
 * Conversions between bytes, hex text and numbers.
 */
public class AlgoConv {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex text of len bytes from offset. */
    public static String bytes2string(byte[] src, int offset, int len) {
        char[] out = new char[len * 2];
        for (int i = 0; i < len; i++) {
            int b = src[offset + i] & 0xFF;
            out[i * 2] = HEX[b >> 4];
            out[i * 2 + 1] = HEX[b & 0x0F];
        }
        return new String(out);
    }

    /** Parses hex text (either case) into dst; false if the text is not dst.length bytes of hex. */
    public static boolean string2bytes(String value, byte[] dst) {
        if (value == null || value.length() != dst.length * 2) {
            return false;
        }
        for (int i = 0; i < dst.length; i++) {
            int hi = Character.digit(value.charAt(i * 2), 16);
            int lo = Character.digit(value.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return false;
            }
            dst[i] = (byte) ((hi << 4) | lo);
        }
        return true;
    }

    /** Writes val into dst at offset, low byte first; len must be 2. */
    public static void short2bytes(short val, byte[] dst, int offset, int len) {
        if (len != 2 || offset + len > dst.length) {
            throw new IllegalArgumentException("short needs 2 bytes");
        }
        dst[offset] = (byte) (val & 0xFF);
        dst[offset + 1] = (byte) ((val >> 8) & 0xFF);
    }
}
