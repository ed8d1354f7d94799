/*
 * Static helpers for ordering byte arrays and strings and for testing a byte array against one
 * value. compareBytes orders by length first, so it is not a dictionary order, and it returns only
 * -1, 0 or 1.
 */
package com.lorsalix.lzmanga.Algo;

/**
 * Compare Algorithm
 */

public class AlgoCompare {
    /*
       按字节比较：先比较长度，长度相同再逐字节比较。
    */
    public static int compareBytes(byte []arr1, byte []arr2){
        // A shorter array always sorts first: {9} sorts before {0,0}. Bytes compare as signed, so
        // (byte)0x80, which is -128, sorts before 0x01.
        if (arr1.length < arr2.length){
            return -1;
        }else if(arr1.length > arr2.length){
            return 1;
        }
        for(int i = 0; i < arr1.length; i++){
            byte b1 = arr1[i];
            byte b2 = arr2[i];
            if (b1 < b2){
                return -1;
            }else if(b1 > b2){
                return 1;
            }
        }
        return 0;
    }

    /*
      比较字符串，null 排在非 null 之后
    */
    public static int compareString(String s1, String s2){
        // A null sorts after any string, and two nulls are equal.
        if ( s1 == null && s2 == null){
            return 0;
        }else if(s1 == null && s2 != null){
            return 1;
        }else if(s1 != null && s2 == null){
            return -1;
        }
        return s1.compareTo(s2);
    }
    /*
      检测 arr中是否所有值都为Ch
    */
    public static boolean isBytesAllMatch(byte[] arr, byte Ch){
        // A null or empty array gives false, not a vacuous true.
        if(arr == null || arr.length <= 0){
            return  false;
        }
        for(int i = 0; i < arr.length; i++){
            if (arr[i] != Ch){
                return false;
            }
        }
        return true;
    }
}
