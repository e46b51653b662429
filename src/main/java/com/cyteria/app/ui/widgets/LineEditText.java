/*
 * Draws one horizontal rule below the baseline of each laid-out text line, then lets the normal
 * edit text rendering paint over them. Colour and stroke width are fixed once at construction, so
 * a later hint colour change does not reach the rules.
 */
package com.cyteria.app.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Multi-line edit text that draws a rule under each line of text, like lined paper. The profile
 * address field uses it; there it is filled by the location picker rather than typed into.
 */
public class LineEditText extends AppCompatEditText {

    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private final Rect mRect = new Rect();
    private final Paint mPaint = new Paint();

    public LineEditText(Context context) {
        super(context);
        init();
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        // The rule takes the hint colour, so it stays lighter than the text drawn over it.
        mPaint.setColor(getCurrentHintTextColor());
        // One density-independent pixel: 1 px at density 1, 3 px at density 3.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getLineBounds gives each line's baseline; the rule sits just below it. With no text
        // there is still one line, so an empty field shows one rule.
        final int count = getLineCount();
        for (int i = 0; i < count; i++) {
            final int baseline = getLineBounds(i, mRect);
            // Two stroke widths below the baseline: at density 2 a baseline at 40 puts the rule at
            // y = 44.
            final float y = baseline + mPaint.getStrokeWidth() * 2;
            canvas.drawLine(mRect.left, y, mRect.right, y, mPaint);
        }
        // Drawn last, so text and cursor sit on top of the rules.
        super.onDraw(canvas);
    }
}
