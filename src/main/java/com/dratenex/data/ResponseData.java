/*
 * One reply frame from the lock, in RequestData's frame layout. dealData reads CMD, the session key (KEY_once,
 * given by the reply to the key request) and the payload (targetData); a frame that doesn't parse has CMD -1,
 * as a timed-out request has.
 */
package com.dratenex.data;

import com.dratenex.utils.DataUtils;

import java.util.Arrays;

public class ResponseData {
    public String data;
    public String address;
    public int CMD = -1;
    public int KEY_once;
    /** The payload, hex; for CMD 0x10 (refused) "01" check error, "02" no key, "03" wrong key. */
    public String targetData = "";
    /** The command in flight when this reply came. */
    public int CurrentCMD;
    public RequestData requestData;

    public ResponseData(String data, String address) {
        this.data = data;
        this.address = address;
    }

    public void dealData() {
        CMD = -1;
        if (data == null || data.length() < 10 || data.length() % 2 != 0 || !data.toUpperCase().startsWith("A5")) {
            return;
        }
        byte[] bytes = DataUtils.hexToByteArray(data);
        int length = bytes[3] & 0xFF;
        if (bytes.length != 5 + length || DataUtils.xor(Arrays.copyOf(bytes, bytes.length - 1)) != (bytes[bytes.length - 1] & 0xFF)) {
            return;
        }
        KEY_once = bytes[2] & 0xFF;
        targetData = data.substring(8, 8 + length * 2);
        CMD = bytes[1] & 0xFF;
    }

    @Override
    public String toString() {
        return "ResponseData{CMD=" + CMD + ", CurrentCMD=" + CurrentCMD + ", KEY_once=" + KEY_once + ", targetData=" + targetData
                + ", data=" + data + ", address=" + address + "}";
    }
}
