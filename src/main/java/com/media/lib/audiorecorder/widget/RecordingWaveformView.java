/*
 * Draws the amplitudes of the running recording as bars, newest on the right, one bar every
 * WAVEFORM_WIDTH dp apart, plus a centre line; start() goes on from the bars kept so far, reset() clears them.
 */
package com.media.lib.audiorecorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.media.lib.audiorecorder.AppConstants;
import com.media.lib.audiorecorder.IntArrayList;
import com.media.lib.audiorecorder.utils.AndroidUtils;

public class RecordingWaveformView extends View {

    private static final float MAX_AMP = 32767f;
    private final IntArrayList amps = new IntArrayList();
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public RecordingWaveformView(Context context) {
        this(context, null);
    }

    public RecordingWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AndroidUtils.init(context);
        wavePaint.setColor(Color.rgb(0x3C, 0x6B, 0xF0));
        wavePaint.setStrokeWidth(AndroidUtils.dpToPx(AppConstants.WAVEFORM_WIDTH));
        linePaint.setColor(Color.LTGRAY);
    }

    /** A resumed recording goes on from the waveform kept so far; a new one calls reset() first. */
    public void start() {
        invalidate();
    }

    public void addRecordAmp(int amp, long mills) {
        amps.add(amp);
        invalidate();
    }

    public void reset() {
        amps.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        canvas.drawLine(0, mid, getWidth(), mid, linePaint);
        float step = AndroidUtils.dpToPx(AppConstants.WAVEFORM_WIDTH) * 2;
        float x = getWidth() - step / 2;
        for (int i = amps.size() - 1; i >= 0 && x >= 0; i--, x -= step) {
            float half = Math.max(1f, amps.get(i) / MAX_AMP * mid);
            canvas.drawLine(x, mid - half, x, mid + half, wavePaint);
        }
    }
}
