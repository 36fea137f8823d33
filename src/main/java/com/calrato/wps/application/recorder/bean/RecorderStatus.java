/*
 * Carries one recorder event to observers, with status holding one of the on* codes. Each
 * constructor fills only the fields that event uses and leaves the rest null or zero, so readers
 * must check status before trusting a field.
 */
package com.calrato.wps.application.recorder.bean;

import com.media.lib.audiorecorder.bean.Record;

import java.io.File;

public class RecorderStatus {
    public int status;
    public File file;
    public long mills;
    public Record record;
    public int amp;

    ////record info
    public String type;
    public int channelCount;
    public int sampleRate;
    public int bitrate;

    public static final int onRecordingStarted = 1;//开始录制
    public static final int onRecordInfo = 2;//拿到录制格式信息
    public static final int onRecordingPaused = 3;//暂停录制
    public static final int onRecordingResumed = 4;//继续录制
    public static final int onRecordingStopped = 5;//停止录制
    public static final int onRecordingProgress = 6;//录制进度
    public static final int onError = 7;
    public static final int onReset = 8;
    public static final int onRecordingTimeout = 9;


    public RecorderStatus(int status) {
        this.status = status;
    }

    public RecorderStatus(int status, File file) {
        this.status = status;
        this.file = file;
    }

    /**
     * Used for onRecordInfo to pass the recording format: its type, channel count, sample rate and
     * bitrate.
     */
    public RecorderStatus(int status, String type, int channelCount, int sampleRate,int bitrate) {
        this.status = status;
        this.type = type;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
    }

    /**
     * Carries a Record together with its file.
     */
    public RecorderStatus(int status, Record record, File file) {
        this.status = status;
        this.record = record;
        this.file = file;
    }

    /**
     * Used for progress events, carrying the elapsed milliseconds and amp.
     */
    public RecorderStatus(int status, long mills, int amp) {
        this.status = status;
        this.mills = mills;
        this.amp = amp;
    }


}
