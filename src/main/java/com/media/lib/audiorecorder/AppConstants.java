/*
 * Gathers fixed values for audio recording and playback: visualization timing, waveform drawing,
 * sample rates, encoding bitrates, channel count, file extensions and recorder mode codes, all as
 * compile-time constants.
 */
package com.media.lib.audiorecorder;

/**
 * Constants used by the audio recorder
 */
public class AppConstants {

    public static final int RECORDING_VISUALIZATION_INTERVAL = 13;

    public static final int PLAYBACK_VISUALIZATION_INTERVAL = 27;

    public static final float WAVEFORM_WIDTH = 1.5f;

    public static final int GRID_LINES_COUNT = 10;

    public static final int RECORD_BYTES_PER_SECOND = 6000;

    /**
     * Sample rates in hertz, from 8000 up to 48000.
     */
    public static final int RECORD_SAMPLE_RATE_8000 = 8000;
    public static final int RECORD_SAMPLE_RATE_16000 = 16000;

    public static final int RECORD_SAMPLE_RATE_22050 = 22050;
    public static final int RECORD_SAMPLE_RATE_32000 = 32000;

    public static final int RECORD_SAMPLE_RATE_44100 = 44100;

    public static final int RECORD_SAMPLE_RATE_48000 = 48000;

    /**
     * Encoding bitrates in bits per second, from 12000 up to 256000.
     */
    public static final int RECORD_ENCODING_BITRATE_12000 = 12000;
    public static final int RECORD_ENCODING_BITRATE_24000 = 24000;

    public static final int RECORD_ENCODING_BITRATE_48000 = 48000;

    public static final int RECORD_ENCODING_BITRATE_96000 = 96000;

    public static final int RECORD_ENCODING_BITRATE_128000 = 128000;

    public static final int RECORD_ENCODING_BITRATE_192000 = 192000;

    public static final int RECORD_ENCODING_BITRATE_256000 = 256000;

    public static final int RECORD_AUDIO_MONO = 1;

    public static final String FORMAT_AMR = "amr";

    public static final String FORMAT_AAC = "aac";

    public static final String FORMAT_FLAC = "flac";

    public static final String FORMAT_MP3 = "mp3";

    public static final String FORMAT_M4A = "m4a";

    public static final String FORMAT_3GPP = "3gpp";

    public static final String FORMAT_3GP = "3gp";

    public static final String FORMAT_OGG = "ogg";

    public static final String FORMAT_MP4 = "mp4";

    public static final String FORMAT_WAV = "wav";

    /**
     * Lists all ten format extensions above, lowercase and without the separator dot, with mp3 and
     * wav first.
     */
    public static final String[] SUPPORTED_EXT = new String[]{FORMAT_MP3, FORMAT_WAV, FORMAT_3GPP, FORMAT_3GP, FORMAT_AMR, FORMAT_AAC, FORMAT_M4A,FORMAT_MP4,FORMAT_OGG,FORMAT_FLAC};

    public static final int SHORT_RECORD_DP_PER_SECOND = 25;

    public static final int LONG_RECORD_THRESHOLD_SECONDS = 20;

    /**
     * The dot is kept apart from the extensions, so "del" and the format names carry none and the
     * dot comes only from this separator.
     */
    public static final String EXTENSION_SEPARATOR = ".";

    public static final String TRASH_MARK_EXTENSION = "del";

    /**
     * Three distinct recorder mode codes, 1 to 3.
     */
    public static final int Recorder_Model_online = 1;
    public static final int Recorder_Model_file = 2;
    public static final int Recorder_Model_recorder = 3;

    /**
     * The private constructor prevents instances; only the static members are used.
     */
    private AppConstants() {
    }
}
