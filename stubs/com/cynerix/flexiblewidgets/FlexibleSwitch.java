// Stand-in for the FlexibleSwitch widget (com.cynerix.flexiblewidgets, no published coordinates): a rounded switch
// drawn on a canvas, reading the FlexibleSwitch attributes (colours on/off for background, stroke, thumb and text,
// textOn/textOff, showText, strokeWidth, speed, android:checked/textSize). A tap toggles it; the thumb moves by
// `speed` pixels a frame (Int.MAX_VALUE jumps at once).
package com.cynerix.flexiblewidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

public class FlexibleSwitch extends View implements Checkable {

    /** Called when the checked state changes. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlexibleSwitch view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    /** 0 = off, 1 = on; moves toward the checked state frame by frame. */
    private float position;
    private int speed = 20;
    private int backgroundColorOn = 0xFF34C759;
    private int backgroundColorOff = 0xFFE5E5EA;
    private int strokeColorOn = Color.TRANSPARENT;
    private int strokeColorOff = Color.TRANSPARENT;
    private int thumbColorOn = Color.WHITE;
    private int thumbColorOff = Color.WHITE;
    private int textColorOn = Color.WHITE;
    private int textColorOff = Color.GRAY;
    private float strokeWidth;
    private boolean showText;
    private String textOn = "";
    private String textOff = "";
    private OnCheckedChangeListener listener;

    public FlexibleSwitch(Context context) {
        this(context, null);
    }

    public FlexibleSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 12 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlexibleSwitch, defStyleAttr, 0);
            checked = a.getBoolean(R.styleable.FlexibleSwitch_android_checked, false);
            textSize = a.getDimension(R.styleable.FlexibleSwitch_android_textSize, textSize);
            backgroundColorOn = a.getColor(R.styleable.FlexibleSwitch_backgroundColorOnSwitchOn, backgroundColorOn);
            backgroundColorOff = a.getColor(R.styleable.FlexibleSwitch_backgroundColorOnSwitchOff, backgroundColorOff);
            strokeColorOn = a.getColor(R.styleable.FlexibleSwitch_strokeColorOnSwitchOn, strokeColorOn);
            strokeColorOff = a.getColor(R.styleable.FlexibleSwitch_strokeColorOnSwitchOff, strokeColorOff);
            thumbColorOn = a.getColor(R.styleable.FlexibleSwitch_thumbColorOnSwitchOn, thumbColorOn);
            thumbColorOff = a.getColor(R.styleable.FlexibleSwitch_thumbColorOnSwitchOff, thumbColorOff);
            textColorOn = a.getColor(R.styleable.FlexibleSwitch_textColorOnSwitchOn, textColorOn);
            textColorOff = a.getColor(R.styleable.FlexibleSwitch_textColorOnSwitchOff, textColorOff);
            strokeWidth = a.getDimension(R.styleable.FlexibleSwitch_strokeWidth, 0f);
            showText = a.getBoolean(R.styleable.FlexibleSwitch_showText, false);
            speed = a.getInt(R.styleable.FlexibleSwitch_speed, speed);
            String on = a.getString(R.styleable.FlexibleSwitch_textOn);
            String off = a.getString(R.styleable.FlexibleSwitch_textOff);
            if (on != null) textOn = on;
            if (off != null) textOff = off;
            a.recycle();
        }
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        position = checked ? 1f : 0f;
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public int getSpeed() {
        return speed;
    }

    /** Pixels the thumb moves a frame; Int.MAX_VALUE moves it at once. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2f;
        float travel = Math.max(0f, (right - left) - height);

        float target = checked ? 1f : 0f;
        if (position != target) {
            float step = travel <= 0 || speed == Integer.MAX_VALUE ? 1f : speed / travel;
            position = target > position ? Math.min(target, position + step) : Math.max(target, position - step);
            if (position != target) postInvalidateOnAnimation();
        }
        boolean on = position >= 0.5f;

        rect.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? backgroundColorOn : backgroundColorOff);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(on ? strokeColorOn : strokeColorOff);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (showText) {
            paint.setColor(on ? textColorOn : textColorOff);
            float cx = on ? left + travel / 2f : right - travel / 2f;
            float cy = top + height / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(on ? textOn : textOff, cx, cy, paint);
        }
        float inset = Math.max(strokeWidth, height * 0.06f);
        float cx = left + radius + travel * position;
        paint.setColor(on ? thumbColorOn : thumbColorOff);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }
}
