/*
 * MD5 of a text's UTF-8 bytes as 32 lowercase hex digits: the password hash the login sends (before
 * AESUtils.encode) and the request signature.
 */
package com.calrato.wps.application.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

    public static String encrypBy(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex of bytes, two digits each; SHAMD5Utils and RC4Utils use it too. */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
