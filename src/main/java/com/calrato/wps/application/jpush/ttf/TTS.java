/*
 * Contract for speaking text aloud and stopping speech playback.
 */
package com.calrato.wps.application.jpush.ttf;

public interface TTS {
    /**
     * @param text string to be read
     *             将文本字符串转换为语音并朗读出来
     */
    void playText(String text);

    void stopSpeak();
}
