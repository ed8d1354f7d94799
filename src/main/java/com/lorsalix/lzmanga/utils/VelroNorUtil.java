/*
 * Pairs each action kind with a fixed integer and converts back; formInteger returns INVALID for
 * any unknown value, including 4, so it never yields COUNT.
 */
package com.lorsalix.lzmanga.utils;

public class VelroNorUtil{
    public enum ACTION_TYPE {
        INVALID(0),
        OPEN_EX_BROWSER(1),
        OPEN_INNER_BROWSER(2),
        DOWNLOAD(3),
        COUNT(4);

        private int nValue = 0;

        ACTION_TYPE(int e){
            nValue = e;
        }

        public int toInteger()
        {
            return nValue;
        }

        /**
         * toInteger and formInteger round-trip for INVALID through DOWNLOAD; COUNT maps to 4 but
         * not back.
         */
        public static ACTION_TYPE formInteger(int e){
            switch (e){
                case 0:
                    return INVALID;
                case 1:
                    return OPEN_EX_BROWSER;
                case 2:
                    return OPEN_INNER_BROWSER;
                case 3:
                    return DOWNLOAD;
                default:
                    return INVALID;
            }
        }
    }
}
