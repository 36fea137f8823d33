/*
 * Speaks text aloud through the platform TextToSpeech engine, held in one lazily created
 * process-wide instance. Construction builds the engine, and its asynchronous init callback sets
 * the Chinese locale, normal pitch and rate, and registers this object as the progress listener.
 * playText queues each utterance behind any already playing. If the engine rejects it, a new
 * engine is built and the same text is queued once more after that engine reports success.
 */
package com.calrato.wps.application.jpush.ttf;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.lib.log.LogUtilsLib;

import java.util.Locale;

public class SystemTTS extends UtteranceProgressListener implements TTS, TextToSpeech.OnUtteranceCompletedListener {
    Context mContext;
    private TextToSpeech textToSpeech;
    private static final String TAG = "SystemTTS";
    /**
     * Cleared when the engine reports the Chinese language data missing or unsupported; nothing in
     * this class sets it back to true.
     */
    private boolean isSuccess = true;

    private SystemTTS(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();
        init(null);
    }

    private static volatile SystemTTS singleton;

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static SystemTTS getInstance(Context context) {
        if (singleton == null) {
            synchronized (SystemTTS.class) {
                if (singleton == null) {
                    singleton = new SystemTTS(context);
                }
            }
        }
        return singleton;
    }

    private void init(final TextToSpeech.OnInitListener listener) {
        textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {
                    // If the field is still null when the callback fires there is no engine to
                    // configure, so setup is skipped.
                    if (textToSpeech == null) {
                        return;
                    }
                    LogUtilsLib.d(TAG, "onInit:" + status);
                    if (status == TextToSpeech.SUCCESS) {
                        int result = textToSpeech.setLanguage(Locale.CHINESE);
                        LogUtilsLib.d(TAG, "textToSpeech.setLanguage:" + result);
                        textToSpeech.setPitch(1.0f);
                        textToSpeech.setSpeechRate(1.0f);
                        textToSpeech.setOnUtteranceProgressListener(SystemTTS.this);
                        textToSpeech.setOnUtteranceCompletedListener(SystemTTS.this);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            isSuccess = false;
                        }
                        // The caller's listener runs only on SUCCESS, and still runs when the
                        // language turned out to be unavailable.
                        if (listener != null) {
                            listener.onInit(status);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void playText(String playText) {
        LogUtilsLib.d(TAG, "playText：" + playText);
        if (textToSpeech != null) {
            // QUEUE_ADD appends to the engine queue, so a new message waits for the current one
            // instead of cutting it off.
            int result = textToSpeech.speak(playText, TextToSpeech.QUEUE_ADD, null, null);
            LogUtilsLib.d(TAG, "playText：" + playText + " result:" + result + " ERROR:" + TextToSpeech.ERROR);
            if (result == TextToSpeech.ERROR) {
                // 播报失败时重新初始化后重试
                textToSpeech.shutdown();
                init(new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        int result = textToSpeech.speak(playText, TextToSpeech.QUEUE_ADD, null, null);
                        LogUtilsLib.d(TAG, "重试播报：playText：" + playText + " result:" + result + " ERROR:" + TextToSpeech.ERROR);
                    }
                });
            }
        }
    }

    @Override
    public void stopSpeak() {
        if (textToSpeech != null) {
            // Interrupts the current utterance and drops everything queued by playText.
            textToSpeech.stop();
        }
    }

    public void test() {
        SystemTTS.getInstance(mContext).playText("你好,我是小宏人");
    }

    @Override
    public void onStart(String utteranceId) {

    }

    @Override
    public void onDone(String utteranceId) {

    }

    @Override
    public void onError(String utteranceId) {

    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {

    }
}
