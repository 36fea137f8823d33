/*
 * Decodes an audio file with MediaExtractor and MediaCodec on the calling thread and turns it into
 * waveform data: the loudest 16-bit sample of every PLAYBACK_VISUALIZATION_INTERVAL ms of the first
 * channel.
 */
package com.media.lib.audiorecorder.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.media.lib.audiorecorder.AppConstants;
import com.media.lib.audiorecorder.IntArrayList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Has only a static entry point; decode blocks its caller until the file is done, cancelled or
 * fails.
 */
public class AudioDecoder {

    /**
     * Each dequeue waits at most 10 ms, so the cancel check runs again soon even when the codec is
     * busy.
     */
    private static final long TIMEOUT_US = 10000;

    private AudioDecoder() {
    }

    public static void decode(String path, AudioDecodingListener listener) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            // Only the first audio track is selected and decoded.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) throw new IllegalArgumentException("no audio track in " + path);
            // The duration is 0 when the format does not give one, and then no progress is
            // reported.
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            listener.onStartProcessing(durationUs / 1000, channels, sampleRate);

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            // Frames per waveform value, at least 1: for example, 8000 Hz with a 10 ms interval
            // gives 80.
            int framesPerValue = Math.max(1, sampleRate * AppConstants.PLAYBACK_VISUALIZATION_INTERVAL / 1000);
            IntArrayList values = new IntArrayList();
            int peak = 0;
            int count = 0;
            long frames = 0;
            boolean inputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                // Checked once per loop turn; after the cancel is reported, finally still releases
                // the codec and extractor.
                if (listener.isCanceled()) {
                    listener.onProcessingCancel();
                    return;
                }
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size means the track has no more samples, so end of stream is
                        // queued once.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // Negative results, such as no output yet or a format change, are skipped and the
                // loop tries again.
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    // Reads the output as 16-bit little-endian PCM. The condition of the loop
                    // below takes only whole frames, and only the first sample of each.
                    ShortBuffer pcm = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    for (int i = 0; i + channels <= pcm.remaining(); i += channels) {
                        peak = Math.max(peak, Math.abs(pcm.get(i)));
                        frames++;
                        // A value is added every framesPerValue frames; peak and count carry over
                        // from one output buffer to the next.
                        if (++count == framesPerValue) {
                            values.add(peak);
                            peak = 0;
                            count = 0;
                        }
                    }
                    codec.releaseOutputBuffer(out, false);
                    if (durationUs > 0) {
                        // Percent of the track's duration reached by this buffer's timestamp,
                        // capped at 100.
                        listener.onProcessingProgress((int) Math.min(100, info.presentationTimeUs * 100 / durationUs));
                    }
                    // The loop ends only after the decoder has returned its end-of-stream buffer.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }
            // A last, partly filled group still adds its peak.
            if (count > 0) values.add(peak);
            // The duration comes from the frames decoded: 441000 frames at 44100 Hz give 10000 ms.
            listener.onFinishProcessing(values.getData(), frames * 1000 / sampleRate);
        } catch (Exception e) {
            // Any failure, such as a file without an audio track, goes to onError; finally
            // releases the codec and extractor.
            listener.onError(e);
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }
}
