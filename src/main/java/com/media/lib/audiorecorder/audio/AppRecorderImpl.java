/*
 * The one audio recorder of the app: reads 16-bit PCM from the microphone (AudioRecord) on its
 * background queue, encodes it to mp3 through LameUtil (the mp3lame library) into <dir>/<name>.mp3,
 * and reports to every registered callback on the main thread. The elapsed time is counted from the
 * samples written, so paused time, when blocks are read and dropped, does not count.
 */
package com.media.lib.audiorecorder.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.media.lib.audiorecorder.AppConstants;
import com.media.lib.audiorecorder.BackgroundQueue;
import com.media.lib.audiorecorder.bean.Record;
import com.media.lib.audiorecorder.exception.AppException;
import com.media.lib.audiorecorder.utils.LameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The caller thread sets the recording, paused and session flags, and the recording loop on the
 * queue thread reads them. Every start posts one task to the queue, and that task runs the whole
 * recording from start to finish.
 */
public class AppRecorderImpl {

    /**
     * The type and queue given on the first call are kept until release clears this field.
     */
    private static AppRecorderImpl instance;

    /** Blocks of 50 ms: each one is encoded and reported as one progress step. */
    private static final int BLOCKS_PER_SECOND = 20;
    /**
     * Passed to LameUtil.init as its quality argument.
     */
    private static final int LAME_QUALITY = 7;

    private final String type;
    private final BackgroundQueue recordingTasks;
    /**
     * Copy-on-write, so callbacks can be added or removed while post is looping over them on the
     * main thread.
     */
    private final List<AppRecorderCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Every event goes through the main looper, whichever thread sends it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the caller sets these flags and the loop on the queue thread reads them.
     */
    private volatile boolean recording = false;
    private volatile boolean paused = false;
    /** Counts the recordings started; a recording loop runs only while its own number is current. */
    private volatile int session = 0;
    /** The number of the recording the queue is about to run. */
    private volatile int running = 0;

    private AppRecorderImpl(String type, BackgroundQueue recordingTasks) {
        this.type = type;
        this.recordingTasks = recordingTasks;
    }

    /**
     * Later calls ignore their arguments and return the existing recorder.
     */
    public static synchronized AppRecorderImpl getInstance(String type, BackgroundQueue recordingTasks) {
        if (instance == null) {
            instance = new AppRecorderImpl(type, recordingTasks);
        }
        return instance;
    }

    /** The recorder made by the other getInstance, or null when none is made yet. */
    public static synchronized AppRecorderImpl getInstance() {
        return instance;
    }

    public void addRecordingCallback(AppRecorderCallback callback) {
        // A null callback or one already added is ignored, so each callback gets each event once.
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeRecordingCallback(AppRecorderCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaused() {
        return paused;
    }

    public void startRecording(File dir, String name, int channelCount, int sampleRate, int bitrate) {
        // A start during a recording is ignored.
        if (recording) return;
        recording = true;
        paused = false;
        final File file = new File(dir, name + AppConstants.EXTENSION_SEPARATOR + AppConstants.FORMAT_MP3);
        // A new number ends any older loop, even when stop and start come quickly one after the
        // other. For example, session goes from 1 to 2, and the loop holding 1 sees that it is no
        // longer current and finishes its file.
        final int id = ++session;
        recordingTasks.postRunnable(() -> {
            running = id;
            // Only a count of 2 records stereo; any other value records mono.
            record(file, channelCount == 2 ? 2 : 1, sampleRate, bitrate);
        });
    }

    public void pauseRecording() {
        if (recording && !paused) {
            paused = true;
            post(AppRecorderCallback::onRecordingPaused);
        }
    }

    public void resumeRecording() {
        if (recording && paused) {
            paused = false;
            post(AppRecorderCallback::onRecordingResumed);
        }
    }

    /** Ends the recording; the queue finishes the file and then reports onRecordingStopped. */
    public void stopRecording() {
        // Only clears the flags; the loop notices at its next block, then flushes the file and
        // reports.
        recording = false;
        paused = false;
    }

    /** Stops a running recording; the next getInstance(type, queue) makes a new recorder. */
    public void release() {
        stopRecording();
        synchronized (AppRecorderImpl.class) {
            // Clears the shared field only if it still holds this recorder.
            if (instance == this) instance = null;
        }
    }

    private void record(File file, int channels, int sampleRate, int bitrate) {
        AudioRecord audioRecord = null;
        boolean lameOpen = false;
        long samples = 0;
        // The queue runs one task at a time and sets running just before calling here, so mine is
        // this recording's own session number.
        final int mine = running;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            // One block holds 1/20 s of samples: at 44100 Hz stereo that is 2205 frames × 2 = 4410
            // shorts.
            short[] pcm = new short[sampleRate / BLOCKS_PER_SECOND * channels];
            // At least two blocks, in bytes at 2 bytes per sample (4410 shorts give 17640 bytes),
            // or the platform minimum when that is larger.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT), pcm.length * 2 * 2);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            // Input and output rates are the same, and the bitrate is given in kbps, so 128000
            // becomes 128.
            LameUtil.init(channels, sampleRate, sampleRate, bitrate / 1000, LAME_QUALITY);
            lameOpen = true;
            // Per-channel buffers for the encoder; in mono both get the same samples.
            short[] left = new short[pcm.length / channels];
            short[] right = new short[pcm.length / channels];
            // Room for the encoded output of one block: 7200 + 1.25 × 4410 gives 12712 bytes.
            byte[] mp3 = new byte[(int) (7200 + pcm.length * 1.25)];
            try (FileOutputStream out = new FileOutputStream(file)) {
                post(c -> c.onRecordingStarted(file));
                post(c -> c.onRecordInfo(type, channels, sampleRate, bitrate));
                // Runs until stop, or until a newer start takes the session number.
                while (recording && mine == session) {
                    int read = audioRecord.read(pcm, 0, pcm.length);
                    // A negative read is an error code; the exception turns it into onError.
                    if (read < 0) throw new IllegalStateException("AudioRecord.read: " + read);
                    // While paused, blocks are still read from the microphone but dropped, so they
                    // add nothing to the file or the elapsed time.
                    if (read == 0 || paused) continue;
                    int frames = read / channels;
                    int amp = 0;
                    for (int i = 0; i < frames; i++) {
                        left[i] = pcm[i * channels];
                        // Index channels - 1 is the second sample of a stereo frame and the only
                        // sample of a mono frame.
                        right[i] = pcm[i * channels + channels - 1];
                        // The progress level is taken from the left channel only.
                        amp = Math.max(amp, Math.abs(left[i]));
                    }
                    int bytes = LameUtil.encode(left, right, frames, mp3);
                    if (bytes > 0) out.write(mp3, 0, bytes);
                    samples += frames;
                    // Elapsed time comes from the frames written: 44100 frames at 44100 Hz give
                    // 1000 ms.
                    final long mills = samples * 1000 / sampleRate;
                    final int blockAmp = amp;
                    post(c -> c.onRecordingProgress(mills, blockAmp));
                }
                // Flushing writes the encoder's remaining output before the file is closed.
                int bytes = LameUtil.flush(mp3);
                if (bytes > 0) out.write(mp3, 0, bytes);
            }
            // Built after the stream has closed, so onRecordingStopped refers to a complete file;
            // the duration uses the same formula as the progress.
            final Record record = new Record(file.getAbsolutePath(), samples * 1000 / sampleRate,
                    AppConstants.FORMAT_MP3, sampleRate, channels, bitrate);
            post(c -> c.onRecordingStopped(file, record));
        } catch (Throwable e) {
            // Resets the flags only if no newer recording has started, so a failing old loop
            // cannot stop a new one.
            if (mine == session) {
                recording = false;
                paused = false;
            }
            final AppException exception = new AppException("recording failed: " + e.getMessage(), e);
            post(c -> c.onError(exception));
        } finally {
            // Runs on every way out. The stop call's exception is swallowed so that release still
            // happens.
            if (lameOpen) LameUtil.close();
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception ignored) {
                }
                audioRecord.release();
            }
        }
    }

    private interface Event {
        void send(AppRecorderCallback callback);
    }

    /**
     * Each event reaches the callbacks that are registered when it runs on the main thread.
     */
    private void post(Event event) {
        mainHandler.post(() -> {
            for (AppRecorderCallback callback : callbacks) event.send(callback);
        });
    }
}
