/*
 * Holds a 16-byte MD5 value that is either built from input or set directly from bytes or a
 * string. Input goes through update, updateShort and updateStringUTF8 into a MessageDigest and
 * sets dirty. getResult, toString and toInverseString finalize pending input into m_md5 once and
 * clear the flag. Ordering compares the finalized bytes, so comparing can finalize pending input
 * on either object.
 */
package com.lorsalix.lzmanga.Algo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
    MD5 摘要对象
 */
public class AlgoMD5 implements Comparable<AlgoMD5> , Cloneable{
    /**
     * The cached result, all zeros until it is set, parsed or finalized.
     */
    private byte [] m_md5 = new byte[16];
    MessageDigest digest ;
    /**
     * True while the digest holds input not yet copied into m_md5.
     */
    boolean dirty;

    public static class ContentComparator implements Comparator<AlgoMD5>{
        public  int compare(AlgoMD5 o1, AlgoMD5 o2){
            return com.lorsalix.lzmanga.Algo.AlgoCompare.compareBytes(o1.getResult(), o2.getResult());
        }
    }
    public static ContentComparator cmpor = new ContentComparator();

    public AlgoMD5(){

        try {
            digest = MessageDigest.getInstance("MD5");
        }catch(NoSuchAlgorithmException E){

        }

        dirty = false;
    }

    /**
     * MessageDigest.digest() finalizes and resets the digest, so later updates start a new hash
     * rather than extend the old one.
     */
    private boolean swap(){
        byte [] input =  digest.digest();
        return AlgoCopy.copyBytes(m_md5, input, m_md5.length);
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
    public AlgoMD5 clone(){
        AlgoMD5 ret = null;
        try{
            ret = new AlgoMD5();
            // The array and the digest are copied so that the clone's pending input goes on
            // independently of this object.
            ret.m_md5 = this.m_md5.clone();
            ret.digest = (MessageDigest) this.digest.clone();
            ret.dirty = this.dirty;
        }catch(Exception E){

        }
        return ret;
    }


    public int compareTo(AlgoMD5 o) {
        return cmpor.compare(this,o);
    }
    /**
     从字符串解析 MD5 值
     */
    public boolean fromString(String value){
        // Clearing dirty discards any pending input from the result, though the digest still holds
        // it.
        dirty = false;
        return AlgoConv.string2bytes(value,m_md5);
    }

    /**
     获取最终结果
     */
    public byte[] getResult(){
        // Returns the internal array itself, so a caller writing into it changes this object.
        if (dirty){
            swap();
            dirty = false;
        }
        return m_md5;
    }
    /**
     检测是否全为0值
     */
    public boolean isValid(){
        // A new or reset object is all zeros, so it is not valid until it gets a value.
        return !com.lorsalix.lzmanga.Algo.AlgoCompare.isBytesAllMatch(getResult(),(byte)0);
    }
    /**
     获取md5长度
     */
    public static int getLength(){
        return 16;
    }

    public int length(){
        return getLength();
    }

    /**
     重置MD5对象
     */
    public void reset(){
        Arrays.fill(m_md5,(byte)0);
        digest.reset();
        dirty = false;
    }
    /**
     set result
     */
    public boolean setResult(byte [] src, int offset, int len){
        // Only exactly 16 bytes are accepted; a negative offset is rejected inside copyBytes.
        if(src == null || len != 16 || offset + len > src.length){
            return false;
        }
        if( com.lorsalix.lzmanga.Algo.AlgoCopy.copyBytes(m_md5, 0, src, offset, len)){
            dirty = false;
            return true;
        }
        return false;
    }
    /*
         逆向的字符串
     */
    public String toInverseString(){
        if(dirty){
            swap();
            dirty = false;
        }
        String md5 = AlgoConv.bytes2string(m_md5,0,m_md5.length);
        char [] inverse_char = md5.toCharArray();
        //逆转数据
        for(int i = 0; i < inverse_char.length/2; i++){
            char temp = inverse_char[i];
            inverse_char[i] = inverse_char[inverse_char.length -i-1];
            inverse_char[inverse_char.length-i-1] = temp;
        }

        return  new String(inverse_char);
    }

    public String toString(){
        if(dirty){
            swap();
            dirty = false;
        }
        return  AlgoConv.bytes2string(m_md5,0,m_md5.length);
    }
    /**
     * Util方法
     * 更新MD5值
     */
    public boolean update(byte []src, int offset, int len){
        // Empty input is rejected, so dirty is never set without new data.
        if( src == null || offset < 0 || len <= 0 || offset + len > src.length){
            return false;
        }
        digest.update(src,offset,len);
        dirty =true;
        return true;
    }

    /** 更新 short
     *
     */
    public boolean updateShort(short val){
        byte [] mid = new byte[2];
        try{
            // The two-byte layout and byte order come from AlgoConv.short2bytes.
            AlgoConv.short2bytes(val, mid, 0, mid.length);
        }catch(Exception e){

            return false;
        }
        update(mid,0,mid.length);
        return true;

    }
    /**
     * update UTF-8 字符串
     */
    public boolean updateStringUTF8(String val){
        if (val == null){
            return false;
        }
        byte [] utf8 = null;
        try{
            utf8 = val.getBytes("utf-8");
            // The byte length is hashed before the bytes. "é" is 2 UTF-8 bytes, so the short 2
            // goes in, then those 2 bytes. An empty string adds only the prefix 0. Lengths above
            // 32767 wrap in the cast to short.
            updateShort((short)utf8.length);
            if(utf8.length > 0){
                return update(utf8,0,utf8.length);
            }
            return true;
        }catch(Exception e){
            return false;
        }

    }
}
