/*
 * Plays one audio file through MediaPlayer and reports to its callbacks on the main thread: start,
 * a progress tick every PLAYBACK_VISUALIZATION_INTERVAL ms while playing, pause, seek, stop (also at
 * the end of the file) and errors. Must be used from the main thread.
 */
package com.media.lib.audiorecorder.audio.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.media.lib.audiorecorder.AppConstants;
import com.media.lib.audiorecorder.exception.AppException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds at most one MediaPlayer at a time. The paused flag and the self-posting progress runnable
 * on the main-looper handler track that player's state between calls.
 */
public class AudioPlayerNew {

    /**
     * A copy-on-write list, so a callback that adds a callback or calls release() while being
     * notified does not break the loop that is delivering the event.
     */
    private final List<PlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so progress ticks and the callbacks they fire always run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean paused = false;

    /**
     * Reposts itself only while isPlaying() holds. Pausing or stopping also removes any pending
     * tick, so the chain ends there until unpause() or play() posts it again.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                long mills = mediaPlayer.getCurrentPosition();
                for (PlayerCallback c : callbacks) c.onPlayProgress(mills);
                handler.postDelayed(this, AppConstants.PLAYBACK_VISUALIZATION_INTERVAL);
            }
        }
    };

    public void addPlayerCallback(PlayerCallback callback) {
        // Null and already-registered callbacks are ignored, so each registered callback gets
        // every event exactly once.
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void play(String path) {
        try {
            // Releases any earlier player and cancels its ticks first, so starting a new file
            // never leaves two players running.
            stopPlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            // The end of the file goes through stop(), so callbacks get onStopPlay and the player
            // is released.
            mediaPlayer.setOnCompletionListener(mp -> stop());
            // prepare() is synchronous and blocks the calling thread until the file is ready. A
            // bad path or unsupported file throws here and lands in the catch.
            mediaPlayer.prepare();
            mediaPlayer.start();
            paused = false;
            int duration = mediaPlayer.getDuration();
            for (PlayerCallback c : callbacks) c.onStartPlay(duration);
            handler.post(progress);
        } catch (Exception e) {
            // Tears down the half-built player before reporting, so isPlaying() and isPaused() are
            // false when onError arrives.
            stopPlayer();
            AppException exception = new AppException("cannot play " + path, e);
            for (PlayerCallback c : callbacks) c.onError(exception);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && !paused && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mediaPlayer != null && paused;
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            // Removes the pending tick so no progress arrives while paused.
            handler.removeCallbacks(progress);
            for (PlayerCallback c : callbacks) c.onPausePlay();
        }
    }

    /**
     * Resumes playback and restarts the ticks. No callback event is sent for resuming.
     */
    public void unpause() {
        if (isPaused()) {
            mediaPlayer.start();
            paused = false;
            handler.post(progress);
        }
    }

    public void seek(long mills) {
        if (mediaPlayer != null) {
            // MediaPlayer.seekTo takes int milliseconds. Callbacks receive the requested position,
            // not the one actually reached.
            mediaPlayer.seekTo((int) mills);
            for (PlayerCallback c : callbacks) c.onSeek(mills);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            stopPlayer();
            // Reports only when a player existed, so a second stop() call sends no second
            // onStopPlay.
            for (PlayerCallback c : callbacks) c.onStopPlay();
        }
    }

    /**
     * Sends no onStopPlay. After clearing, events reach nobody until callbacks are added again.
     */
    public void release() {
        stopPlayer();
        callbacks.clear();
    }

    private void stopPlayer() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException in states such as after an error. It is
                // ignored so that release() still runs and the field is cleared.
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
    }
}
