/*
 * Follows AudioDecoder.decode: start (length, channels, sample rate), progress in percent, cancel,
 * the finished waveform with the length in milliseconds, and errors. isCanceled is polled between
 * blocks.
 */
package com.media.lib.audiorecorder.audio;

public interface AudioDecodingListener {

    boolean isCanceled();

    void onStartProcessing(long durationMs, int channelsCount, int sampleRate);

    void onProcessingProgress(int percent);

    void onProcessingCancel();

    void onFinishProcessing(int[] data, long duration);

    void onError(Exception exception);
}
