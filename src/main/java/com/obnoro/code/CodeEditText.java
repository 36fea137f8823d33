/*
 * An input for a fixed-length code (the SMS code): an EditText that draws one block per character
 * instead of its own text. Each block shows its character, or a dot when codeInputType is
 * password; the block to be typed next takes the focus colour and, with showCursor, a blinking
 * cursor. The listener hears every change and, once maxCodeLength characters are in, the
 * completed code. The look comes from the CodeEditText attributes of com.obnoro.code.R.
 */
package com.obnoro.code;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

public class CodeEditText extends AppCompatEditText {

    public interface OnTextChangedListener {
        void onCodeChanged(CharSequence text);

        void onInputCompleted(CharSequence text);
    }

    /**
     * The four shape values are read from blockShape. Any value other than 1 to 3 draws no block
     * at all and only the characters.
     */
    private static final int SHAPE_NONE = 0;
    private static final int SHAPE_SOLID = 1;
    private static final int SHAPE_STROKE = 2;
    private static final int SHAPE_UNDERLINE = 3;
    /**
     * Only 1 draws dots; any other codeInputType draws the characters themselves.
     */
    private static final int INPUT_PASSWORD = 1;

    private final int maxCodeLength;
    private final int blockShape;
    private final int codeInputType;
    private final float blockCorner;
    private final float blockSpace;
    private final float blockLineWidth;
    private final int blockNormalColor;
    private final int blockFocusColor;
    private final int codeTextColor;
    private final float codeTextSize;
    private final float dotRadius;
    private final boolean showCursor;
    private final int cursorColor;
    private final float cursorWidth;
    private final int cursorDuration;

    private final Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF blockRect = new RectF();
    /**
     * blink flips this flag. It starts true, so the cursor shows on the first draw.
     */
    private boolean cursorVisible = true;
    private OnTextChangedListener onTextChangedListener;

    /**
     * While attached, the runnable reposts itself every cursorDuration ms, flipping the flag and
     * redrawing; at 500 it shows for 500 ms, then hides for 500. It keeps ticking without focus,
     * but onDraw draws the cursor only on a focused block.
     */
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            cursorVisible = !cursorVisible;
            invalidate();
            postDelayed(this, cursorDuration);
        }
    };

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CodeEditText);
        maxCodeLength = a.getInteger(R.styleable.CodeEditText_maxCodeLength, 6);
        blockShape = a.getInt(R.styleable.CodeEditText_blockShape, SHAPE_STROKE);
        codeInputType = a.getInt(R.styleable.CodeEditText_codeInputType, 0);
        blockCorner = a.getDimension(R.styleable.CodeEditText_blockCorner, dp(4));
        blockSpace = a.getDimension(R.styleable.CodeEditText_blockSpace, dp(8));
        blockLineWidth = a.getDimension(R.styleable.CodeEditText_blockLineWidth, dp(1));
        blockNormalColor = a.getColor(R.styleable.CodeEditText_blockNormalColor, Color.LTGRAY);
        blockFocusColor = a.getColor(R.styleable.CodeEditText_blockFocusColor, Color.rgb(0x00, 0x7A, 0xFF));
        codeTextColor = a.getColor(R.styleable.CodeEditText_codeTextColor, Color.BLACK);
        codeTextSize = a.getDimension(R.styleable.CodeEditText_codeTextSize, dp(20));
        dotRadius = a.getDimension(R.styleable.CodeEditText_dotRadius, dp(5));
        showCursor = a.getBoolean(R.styleable.CodeEditText_showCursor, true);
        // The default cursor colour is the focus colour, which is why blockFocusColor must be read
        // first.
        cursorColor = a.getColor(R.styleable.CodeEditText_cursorColor, blockFocusColor);
        cursorWidth = a.getDimension(R.styleable.CodeEditText_cursorWidth, dp(2));
        cursorDuration = a.getInteger(R.styleable.CodeEditText_cursorDuration, 500);
        a.recycle();

        // setFilters replaces any filters set in XML. The length filter cuts typed or pasted text
        // at maxCodeLength, so text can reach that length exactly but never exceed it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCodeLength)});
        // onDraw never calls super, so the built-in text is not drawn. The stock cursor,
        // long-press menu and background are turned off so that only the blocks show.
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
        // Password dots are drawn with textPaint too, so they take codeTextColor.
        textPaint.setColor(codeTextColor);
        textPaint.setTextSize(codeTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change fires onCodeChanged first. The change that fills the code also fires
                // onInputCompleted; with 6 blocks, typing the 6th digit fires both, and deleting
                // one and retyping fires onInputCompleted again.
                if (onTextChangedListener != null) {
                    onTextChangedListener.onCodeChanged(s);
                    if (s.length() == maxCodeLength) {
                        onTextChangedListener.onInputCompleted(s);
                    }
                }
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Blinking starts one period after attach. Without removeCallbacks on detach, the
        // self-reposting runnable would keep running after the view leaves the window.
        if (showCursor) {
            postDelayed(blink, cursorDuration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText() == null ? "" : getText();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The gaps are taken out first. For example, 300 px inside the padding with 6 blocks and 8
        // px spaces gives (300 - 40) / 6 ≈ 43.3 px per block, and block i then starts i × 51.3 px
        // from the left padding.
        float blockWidth = (width - blockSpace * (maxCodeLength - 1)) / maxCodeLength;
        for (int i = 0; i < maxCodeLength; i++) {
            float left = getPaddingLeft() + i * (blockWidth + blockSpace);
            blockRect.set(left, getPaddingTop(), left + blockWidth, getPaddingTop() + height);
            // The focused block is the next one to type, at index text.length(). Once every block
            // is filled no index matches, and none is focused while the view lacks focus.
            boolean focused = i == text.length() && isFocused();
            drawBlock(canvas, focused ? blockFocusColor : blockNormalColor);
            if (i < text.length()) {
                if (codeInputType == INPUT_PASSWORD) {
                    canvas.drawCircle(blockRect.centerX(), blockRect.centerY(), dotRadius, textPaint);
                } else {
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    // ascent is negative and descent positive, so subtracting their mean centres
                    // the glyph vertically. With ascent -20 and descent 5, the baseline is centerY
                    // + 7.5.
                    float baseline = blockRect.centerY() - (fm.ascent + fm.descent) / 2;
                    canvas.drawText(text, i, i + 1, blockRect.centerX(), baseline, textPaint);
                }
            } else if (focused && showCursor && cursorVisible) {
                // blockPaint is shared with drawBlock, which sets colour and style again for each
                // block, so this fill does not carry over.
                blockPaint.setStyle(Paint.Style.FILL);
                blockPaint.setColor(cursorColor);
                // The cursor covers the middle half of the block's height. A 48 px block draws it
                // from 12 px to 36 px below its top, centred horizontally at cursorWidth wide.
                float quarter = blockRect.height() / 4;
                canvas.drawRect(blockRect.centerX() - cursorWidth / 2, blockRect.top + quarter,
                        blockRect.centerX() + cursorWidth / 2, blockRect.bottom - quarter, blockPaint);
            }
        }
    }

    private void drawBlock(Canvas canvas, int color) {
        blockPaint.setColor(color);
        blockPaint.setStrokeWidth(blockLineWidth);
        switch (blockShape) {
            case SHAPE_SOLID:
                blockPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(blockRect, blockCorner, blockCorner, blockPaint);
                break;
            case SHAPE_STROKE:
                // A stroke is centred on the rectangle's edge, so half of blockLineWidth lies
                // outside blockRect.
                blockPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(blockRect, blockCorner, blockCorner, blockPaint);
                break;
            case SHAPE_UNDERLINE:
                blockPaint.setStyle(Paint.Style.FILL);
                // The underline is a filled bar blockLineWidth thick along the block's bottom
                // edge.
                canvas.drawRect(blockRect.left, blockRect.bottom - blockLineWidth, blockRect.right, blockRect.bottom, blockPaint);
                break;
            case SHAPE_NONE:
            default:
                break;
        }
    }

    /**
     * Default sizes are converted from dp with the display density. At a density of 2.75, for
     * example, 8 dp becomes 22 px.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
