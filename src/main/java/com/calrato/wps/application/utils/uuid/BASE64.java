/*
 * Converts bytes to Base64 characters and back using the standard alphabet with '=' padding.
 * encode and decode are static and share only the read-only tables alphabet and codes, which the
 * static block fills before either method runs.
 */
package com.calrato.wps.application.utils.uuid;

/**
 * 助手类
 */
public class BASE64 {
    /**
     * Index 64 is the padding character; encode picks it when a group lacks its second or third
     * byte.
     */
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private static byte[] codes = new byte[256];

    static {
        // Every char value without a Base64 digit stays -1, so decode skips padding, whitespace
        // and any other symbol.
        for (int i = 0; i < 256; i++) codes[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++) codes[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++) codes[i] = (byte) (26 + i - 'a');
        for (int i = '0'; i <= '9'; i++) codes[i] = (byte) (52 + i - '0');
        codes['+'] = 62;
        codes['/'] = 63;
    }

    /**
     * 将原始数据编码为base64编码
     */
    static public char[] encode(byte[] data) {

        // Rounds up to whole groups: 1 or 3 bytes give 4 chars, 4 bytes give 8, and empty input
        // gives an empty array.
        char[] out = new char[((data.length + 2) / 3) * 4];
        //
        // 3 bytes encode to 4 chars. Output is always a
        // multiple of 4 characters.
        //
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;

            int val = (0xFF & (int) data[i]);
            val <<= 8;
            if ((i + 1) < data.length) {
                val |= (0xFF & (int) data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < data.length) {
                val |= (0xFF & (int) data[i + 2]);
                quad = true;
            }
            // With one input byte, say 0x41, val is 0x410000 and both trip and quad are false, so
            // the group becomes "QQ==".
            out[index + 3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = alphabet[val & 0x3F];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3F];
        }
        return out;
    }

    /**
     * 将base64编码解码为原始数据
     */
    static public byte[] decode(char[] data) {
        int digits = 0;
        for (int ix = 0; ix < data.length; ix++) if (codes[data[ix] & 0xFF] >= 0) ++digits;
        // Only Base64 digits carry bits, six each, so "QQ==" gives (2 * 6) / 8 = 1.
        int len = (digits * 6) / 8;
        byte[] out = new byte[len];

        int shift = 0;
        int accum = 0;
        int index = 0;

        for (int ix = 0; ix < data.length; ix++) {
            int value = codes[data[ix] & 0xFF];

            if (value >= 0) {
                accum <<= 6;
                shift += 6;
                accum |= value;
                if (shift >= 8) {
                    shift -= 8;
                    out[index++] = (byte) ((accum >> shift) & 0xFF);
                }
            }
        }
        return out;
    }
}
