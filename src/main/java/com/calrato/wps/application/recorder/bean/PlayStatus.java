/*
 * Describes one playback event, with status holding one of the on* codes. The chosen constructor
 * fills only the matching payload (a position in milliseconds, a duration or an error) and leaves
 * the other fields null or zero.
 */
package com.calrato.wps.application.recorder.bean;

import com.media.lib.audiorecorder.exception.AppException;

public class PlayStatus {
    public int status;
    public AppException exception;
    public Long mills;
    public int duration;

    public static final int onStartPlay = 1;
    public static final int onPlayProgress = 2;
    public static final int onPausePlay = 3;
    public static final int onSeek = 4;
    public static final int onStopPlay = 5;
    public static final int onError = 6;

    public PlayStatus(int status) {
        this.status = status;
    }


    /**
     * mills is a boxed Long, so it stays null unless this constructor sets it.
     */
    public PlayStatus(int status, Long mills) {
        this.status = status;
        this.mills = mills;
    }

    public PlayStatus(int status, int duration) {
        this.status = status;
        this.duration = duration;
    }

    public PlayStatus(int status, AppException exception) {
        this.status = status;
        this.exception = exception;
    }


}
