/*
 * Receives the recorder's events on the main thread: start with the new file, the format in use,
 * pause, resume, stop with the finished Record, progress (elapsed milliseconds and the loudest
 * sample of the last block) and errors.
 */
package com.media.lib.audiorecorder.audio;

import com.media.lib.audiorecorder.bean.Record;
import com.media.lib.audiorecorder.exception.AppException;

import java.io.File;

public abstract class AppRecorderCallback {

    public abstract void onRecordingStarted(File file);

    public abstract void onRecordInfo(String type, int channelCount, int sampleRate, int bitrate);

    public abstract void onRecordingPaused();

    public abstract void onRecordingResumed();

    public abstract void onRecordingStopped(File file, Record record);

    public abstract void onRecordingProgress(long mills, int amp);

    public abstract void onError(AppException throwable);
}
