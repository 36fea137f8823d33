/* Stands in for the native mp3lame library that LameUtil loads: its JNI functions, handed on to Debian's libmp3lame. */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;

/* init(channels, input sample rate, output sample rate, bitrate in kbps, quality 0..9) */
JNIEXPORT void JNICALL Java_com_media_lib_audiorecorder_utils_LameUtil_init(JNIEnv *env, jclass cls,
        jint channel, jint sampleRate, jint outSampleRate, jint bitrate, jint quality) {
    if (lame != NULL) lame_close(lame);
    lame = lame_init();
    lame_set_num_channels(lame, channel);
    lame_set_in_samplerate(lame, sampleRate);
    lame_set_out_samplerate(lame, outSampleRate);
    lame_set_brate(lame, bitrate);
    lame_set_quality(lame, quality);
    lame_set_mode(lame, channel == 1 ? MONO : JOINT_STEREO);
    lame_set_bWriteVbrTag(lame, 0); /* the file is written as a stream: no header frame to fill in later */
    lame_init_params(lame);
}

JNIEXPORT jint JNICALL Java_com_media_lib_audiorecorder_utils_LameUtil_encode(JNIEnv *env, jclass cls,
        jshortArray left, jshortArray right, jint samples, jbyteArray mp3buf) {
    if (lame == NULL) return -1;
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, size);
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT jint JNICALL Java_com_media_lib_audiorecorder_utils_LameUtil_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    if (lame == NULL) return -1;
    jsize size = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_flush(lame, (unsigned char *) out, size);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT void JNICALL Java_com_media_lib_audiorecorder_utils_LameUtil_close(JNIEnv *env, jclass cls) {
    if (lame != NULL) lame_close(lame);
    lame = NULL;
}
