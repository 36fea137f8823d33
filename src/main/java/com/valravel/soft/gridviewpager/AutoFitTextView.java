/*
 * Shrinks the font of this text view in 1 px steps until its text fits on one line inside the
 * padded view area. initialise takes the starting size from the view's own text size. refitText
 * searches downward from that size, measuring with a paint copied from the view. Both text changes
 * and size changes call refitText, and each search starts again from the starting size, so the
 * font can grow back when the view gets wider.
 */
package com.valravel.soft.gridviewpager;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自适应文本大小TextView
 */
public class AutoFitTextView extends AppCompatTextView {

    /** 最大文本大小 */
    private static float DEFAULT_MAX_TEXT_SIZE = 24;

    /** 最小文本大小 */
    private static float DEFAULT_MIN_TEXT_SIZE = 5;

    /** 当前最大文本大小 */
    private float maxTextSize = 0;

    /** 当前最小文本大小 */
    private float minTextSize = 0;

    /** 测量用画笔 */
    private TextPaint testPaint;

    /**
     * 初始化
     * @param context 界面上下文
     * @param attrs 参数
     */
    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialise();
    }

    /**
     * 初始化界面
     */
    private void initialise() {
        // Copying the view's paint means each measurement uses the same typeface and style as the
        // drawn text, while size changes during the search never touch the view's own paint.
        testPaint = new TextPaint();
        testPaint.set(this.getPaint());
        //maxTextSize为TextView的文本大小
        maxTextSize = this.getTextSize();
        // getTextSize returns pixels, so a starting size of 5 px or less is replaced by 24 px;
        // both defaults act as pixel values.
        if(maxTextSize <= DEFAULT_MIN_TEXT_SIZE){
            maxTextSize = DEFAULT_MAX_TEXT_SIZE;
        }
        minTextSize = DEFAULT_MIN_TEXT_SIZE;
    }

    /**
     * Re size the font so the text fits on a single line within the given
     * bounds.
     *
     * @param text
     *            the text
     * @param textWidth
     *            width of the TextView
     * @param textHeight
     *            height of the TextView
     */
    private void refitText(String text, int textWidth, int textHeight)
    {
        // Zero sizes return early, as happens before the first layout, and onSizeChanged refits
        // once real dimensions arrive.
        if (textHeight <= 0 || textWidth <= 0) {
            return;
        }
        //计算内容宽度
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        //计算内容高度
        int targetHeight = textHeight - this.getPaddingBottom()- this.getPaddingTop();
        //间距
        float spacingMultlipier = this.getLineSpacingMultiplier();
        //额外间距
        float spacingAdd = this.getLineSpacingExtra();
        //历史文字大小
        float historySize = maxTextSize;
        //赋值画笔
        testPaint.setTextSize(historySize);
        int maxLine = 1;
        while(true) {
            // Once the size reaches minTextSize it is clamped there and kept, even if the text
            // still does not fit.
            if(historySize <= minTextSize){
                historySize = minTextSize;
                break;
            }
            //控制文本高度
            if (historySize > minTextSize) {
                //设置文本大小
                StaticLayout layout = new StaticLayout(text, testPaint, targetWidth,
                        Layout.Alignment.ALIGN_NORMAL, spacingMultlipier, spacingAdd,
                        true);
                // A size is accepted only when the layout is strictly shorter than the content
                // height and has exactly one line. Example: starting at 30 px with text that first
                // fits at 27 px, the loop measures 30, 29, 28 and 27, then stops.
                if (layout.getHeight() < targetHeight && layout.getLineCount() == 1) {
                    //文本宽小于指定宽 且 文本行数为1
                    maxLine = layout.getLineCount();
                    break;
                }
                //文本宽大则需要调整文本大小 默认步长
                float step = 1;
                historySize -= step;
                testPaint.setTextSize(historySize);
            } else {
                break;
            }
        }
        if (maxLine > 1) {
            this.setSingleLine(false);
            this.setMaxLines(maxLine);
            //设置已省略号结尾
            this.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Applied in pixels, matching the unit of getTextSize and of the search.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, historySize);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after)
    {
        super.onTextChanged(text, start, before, after);
        //重新计算文本大小
        refitText(text.toString(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Refits only when a dimension actually changed.
        if (w != oldw || h != oldh) {
            refitText(getText().toString(), w, h);
        }
    }

}
