/*
 * Builds a request signature. It joins uid, timestamp, random and password as decimal text, takes
 * the MD5 of the UTF-8 bytes and returns it as 32 lowercase hex digits. On any exception it
 * returns an empty string.
 */
package net.dortatra.base;

import java.security.MessageDigest;

/**
 * 请求签名
 */
public class EncryptUtil {

    public static String getEncryptParam(long uid, long timestamp, int random, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((uid + "" + timestamp + random + password).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
