/*
 * Error reported by the recorder or the player to their callbacks, carrying the failure that caused
 * it.
 */
package com.media.lib.audiorecorder.exception;

public class AppException extends Exception {

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
