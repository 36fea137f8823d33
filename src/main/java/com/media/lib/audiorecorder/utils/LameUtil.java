/*
 * Declares the native encoder entry points, implemented in the mp3lame library, which is loaded
 * once when the class is first used.
 */
package com.media.lib.audiorecorder.utils;

public class LameUtil {

    static {
        // If loading fails, class initialization fails, so none of the native methods below can be
        // called.
        System.loadLibrary("mp3lame");
    }

    public static native void init(int channel, int sampleRate, int mode, int used, int index);

    public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();

    public static void abc() {}
}
