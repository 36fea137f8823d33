/*
 * Receives the player's events on the main thread: start (with the length in milliseconds),
 * progress, pause, seek, stop and errors.
 */
package com.media.lib.audiorecorder.audio.player;

import com.media.lib.audiorecorder.exception.AppException;

public interface PlayerCallback {

    void onStartPlay(int duration);

    void onPlayProgress(long mills);

    void onPausePlay();

    void onSeek(long mills);

    void onStopPlay();

    void onError(AppException throwable);
}
