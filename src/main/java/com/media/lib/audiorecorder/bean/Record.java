/*
 * A finished recording as the recorder hands it to onRecordingStopped: its file, length in
 * milliseconds and encoding.
 */
package com.media.lib.audiorecorder.bean;

public class Record {
    public final String path;
    public final long duration;
    public final String format;
    public final int sampleRate;
    public final int channelCount;
    public final int bitrate;

    public Record(String path, long duration, String format, int sampleRate, int channelCount, int bitrate) {
        this.path = path;
        this.duration = duration;
        this.format = format;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitrate = bitrate;
    }
}
