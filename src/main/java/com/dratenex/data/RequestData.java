/*
 * One command frame to the lock. On the wire (hex): "A5", CMD, the session key, the payload's length in bytes,
 * the payload, then a check byte that XORs all bytes before it. The key request goes first in the queue; the
 * rest keep their order.
 */
package com.dratenex.data;

import com.dratenex.utils.DataUtils;

import java.util.concurrent.atomic.AtomicLong;

public class RequestData implements Comparable<RequestData> {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    public int CMD;
    public int key;
    /** The payload, hex. */
    public String DATA = "";
    /** The whole frame last sent, hex. */
    public String sendResult;
    public int retryCount;
    public SyncPwd syncPwd;
    private final long sequence = SEQUENCE.incrementAndGet();

    public RequestData(int cmd, int key) {
        this.CMD = cmd;
        this.key = key;
    }

    public void setReuestData(String data) {
        this.DATA = data == null ? "" : data;
    }

    /** Builds the frame with the session key in force when it is sent; the key request keeps the key it was built with. */
    public String getReuestData(int key) {
        if (CMD != 0x01) {
            this.key = key;
        }
        String body = "A5" + DataUtils.getHexStr(CMD) + DataUtils.getHexStr(this.key) + DataUtils.getHexStr(DATA.length() / 2) + DATA;
        sendResult = body + DataUtils.getHexStr(DataUtils.xor(DataUtils.hexToByteArray(body)));
        return sendResult;
    }

    /** The command's name as the lock screens read it, e.g. "开锁"; a command with no name gives the fallback. */
    public String getCMDMsg(String fallback) {
        String name;
        switch (CMD) {
            case 0x01:
                name = "认证";
                break;
            case 33:
                name = "开锁";
                break;
            case 34:
                name = "关锁";
                break;
            case 49:
                name = "获取锁信息";
                break;
            case 2:
                name = "同步时间";
                break;
            case 0x54:
                name = "同步密码";
                break;
            case 0x51:
                name = "获取开锁记录";
                break;
            default:
                return fallback;
        }
        return name;
    }

    @Override
    public int compareTo(RequestData other) {
        boolean mine = CMD == 0x01;
        boolean theirs = other.CMD == 0x01;
        if (mine != theirs) {
            return mine ? -1 : 1;
        }
        return Long.compare(sequence, other.sequence);
    }

    @Override
    public String toString() {
        return "RequestData{CMD=" + CMD + ", DATA=" + DATA + ", retryCount=" + retryCount + ", sendResult=" + sendResult + "}";
    }
}
