/*
 * The "send code again" countdown: start disables the button and shows the seconds left ("59s"),
 * once a second; at zero the button gets its own text back and is enabled again. Starting again
 * while it runs restarts the count.
 */
package com.calrato.wps.application.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownButtonHelper {

    private final TextView button;
    private final int seconds;
    private CountDownTimer timer;
    private CharSequence text;

    public CountDownButtonHelper(TextView button, int seconds) {
        this.button = button;
        this.seconds = seconds;
    }

    public void start() {
        if (timer != null) timer.cancel();
        else text = button.getText();
        button.setEnabled(false);
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
