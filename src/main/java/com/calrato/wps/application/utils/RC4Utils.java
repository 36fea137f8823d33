/*
 * RC4 with a text key over UTF-8 text, the cipher text written as lowercase hex: the door-access
 * pass puts encrypt's output in its QR code; decrypt reads such hex (either case) back.
 */
package com.calrato.wps.application.utils;

import java.nio.charset.StandardCharsets;

public class RC4Utils {

    public static String encrypt(String data, String key) {
        return MD5Util.toHex(rc4(data.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String decrypt(String hex, String key) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(rc4(data, key), StandardCharsets.UTF_8);
    }

    private static byte[] rc4(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
