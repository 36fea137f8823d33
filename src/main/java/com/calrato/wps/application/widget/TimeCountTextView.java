/*
 * Shows a running clock as text: each handler tick adds one second to a stored millisecond time,
 * formats it with the current pattern, and sets the result as the view's text. start() clears
 * pending messages and posts the first tick, and each tick posts the next one a second later. The
 * handler holds the view only weakly. An object given to setContext, also held weakly, decides
 * whether detaching from the window stops the ticking.
 */
package com.calrato.wps.application.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeCountTextView extends AppCompatTextView {

    private final Handler mHandler = new MyHandler(this);

    /**
     * Milliseconds of the last value shown; it is advanced before formatting, so the time passed
     * to start(pattern, time) is never shown itself.
     */
    private long currentTime = System.currentTimeMillis();

    private String patternFormat = "yyyy-MM-dd HH:mm:ss";

    private boolean isRunning = false;

    private WeakReference<Object> flag;

    public TimeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void countDown() {
        try {
            // The first tick already adds a second, so start(pattern, 0) first shows the instant
            // 1000 ms after the epoch.
            currentTime = currentTime + 1000;

            Date date = new Date(currentTime);
            // A new formatter on every tick uses the default locale and time zone; a pattern it
            // cannot parse throws, the catch below swallows it, and the text keeps its old value.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patternFormat);

            String format = simpleDateFormat.format(date);
            setText(format);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void start() {
        // Removing pending messages first keeps repeated start calls from running two tick chains,
        // which would move the clock two seconds per real second.
        stop();
        isRunning = true;
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 设置时间格式和开始时间后开始计时
     *
     * @param patternFormat 默认格式  yyyy-MM-dd HH:mm:ss
     * @param time   设置开始的时间毫秒
     */
    public void start(String patternFormat, long time) {
        // A null or empty pattern keeps whichever pattern was set before.
        if (!TextUtils.isEmpty(patternFormat)) {
            this.patternFormat = patternFormat;
        }
        this.currentTime = time;
        start();
    }

    public void stop() {
        isRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops only when no object was set or that object has been collected; otherwise ticks
        // continue after detaching.
        if (flag == null || flag.get() == null) {
            stop();
        }
    }

    public void setContext(Object object) {
        this.flag = new WeakReference<>(object);
    }

    private class MyHandler extends Handler {

        WeakReference<TimeCountTextView> timerView;

        MyHandler(TimeCountTextView activity) {
            timerView = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (flag == null || flag.get() == null) {
                    stop();
                }
                // The view may already be collected, in which case the text is not updated.
                TimeCountTextView timerView = this.timerView.get();
                if (timerView != null) {
                    timerView.countDown();
                }
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

}
