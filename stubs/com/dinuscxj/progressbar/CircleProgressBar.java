// Stand-in for CircleProgressBar (com.dinuscxj.progressbar, com.dinuscxj:circleprogressbar, not served by Maven
// Central): a determinate ProgressBar drawn as a ring, a background track with the progress arc clockwise from the
// top, and the percentage in the middle.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean showText = true;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs are never read here, so the ring always starts with these defaults: 4dp strokes, a
     * faint track, black progress and 11dp text. The library instead reads its CircleProgressBar
     * attributes from XML.
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        setIndeterminate(false);
        setIndeterminateDrawable(null);
        setProgressDrawable(null);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(0x1F000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.BLACK);
    }

    /**
     * Sets one solid arc colour here, where in the library this is the start colour of a gradient
     * that runs to an end colour.
     */
    public void setProgressStartColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public void setShowText(boolean show) {
        showText = show;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float stroke = progressPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = size / 2f - stroke / 2f;
        if (r <= 0) return;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(oval, trackPaint);
        int max = getMax();
        float fraction = max <= 0 ? 0f : Math.max(0, Math.min(getProgress(), max)) / (float) max;
        canvas.drawArc(oval, -90f, 360f * fraction, false, progressPaint);
        if (showText) {
            float y = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(Math.round(fraction * 100) + "%", cx, y, textPaint);
        }
    }
}
