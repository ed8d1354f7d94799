/*
 * Holds ad-service settings as public static strings that any code can read or reassign at
 * runtime. It also defines enums that give fixed integer codes for operator, connection type and
 * action type. Each enum constant stores its code and returns it through toInteger; only
 * ACTION_TYPE converts a code back to a constant, through formInteger.
 */
package com.lorsalix.lzmanga.adx;

public class Adxpand {
    public static String baseUrl            = "http://debug.api.adxpand.com/adxhomeclient/";
    public static String appIdPrimary       = "YOUR_APP_ID";
    public static String appIdSecondary     = "YOUR_APP_ID";
    public static String appKey             = "YOUR_APP_KEY";
    public static String appSecret          = "YOUR_APP_SECRET";

    /**
     * Each constant's code equals its position in the declaration, from 0 to 6.
     */
    public enum TELECOM_OPERATORS
    {
        INVALID(0),
        OTHER(1),
        CNM(2),
        CNU(3),
        CNN(4),
        CNT(5),
        COUNT(6);

        private int nValue;

        TELECOM_OPERATORS(int nValue)
        {
            this.nValue = nValue;
        }

        public int toInteger()
        {
            return nValue;
        }
    }
    public enum CONNECTION_TYPE     //0 – INVALID; 1 - 2G; 2 - 3G; 3 – 4G 4 - WIFI
    {
        INVALID(0),
        THE_2G(1),
        THE_3G(2),
        THE_4G(3),
        WIFI(4),
        COUNT(5);

        private int nValue;

        CONNECTION_TYPE(int nValue)
        {
            this.nValue = nValue;
        }

        public int toInteger()
        {
            return nValue;
        }
    }
    public enum ACTION_TYPE         //0 - INVALID; 1 - JUMP; 2 - DOWNLOAD
    {
        INVALID(0),
        JUMP(1),
        DOWNLOAD(2),
        /**
         * COUNT carries 6 rather than its position 3, so toInteger and ordinal differ for it.
         */
        COUNT(6);

        private int nValue;

        ACTION_TYPE(int nValue)
        {
            this.nValue = nValue;
        }

        public int toInteger()
        {
            return nValue;
        }

        public static ACTION_TYPE formInteger(int nValue)
        {
            // Case 0 shares the default branch, so 0 and any unlisted value give INVALID, and
            // COUNT is never returned; for example, formInteger(2) gives DOWNLOAD and
            // formInteger(7) gives INVALID.
            switch(nValue)
            {
                case 0:
                default: return INVALID;
                case 1: return JUMP;
                case 2: return DOWNLOAD;
            }
        }
    }



}
