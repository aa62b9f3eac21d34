/*
 * Converts between String and byte[] using a named charset, in both directions. A null input
 * returns null. An unknown charset name prints the stack trace and also returns null, so callers
 * must check the result for null.
 */
package com.caltarix.lib.codec;

import java.io.UnsupportedEncodingException;

/**
 * 字节编码和解码工具类
 */
public class CharsetCodec {

    /**
     * 对字符进行编码
     */
    public static byte[] encode(String source, String charset) {
        byte[] result= null;
        if(source!=null){
            try {
                result= source.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * 字节解码成字符串
     */
    public static String decode(byte[] data, String charset) {
        String result=null;
        if(data!=null){
            try {
                result=new String(data, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
