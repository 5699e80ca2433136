// Stand-in for MNPasswordEditText (com.maning.pswedittextlibrary, com.github.maning0303:MNPasswordEditText, not
// served by Maven Central): an EditText for a fixed-length code (its maxLength, default 6) drawn as one box per
// character, with the typed characters centred in their boxes and the next box highlighted.
package com.maning.pswedittextlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MNPasswordEditText extends AppCompatEditText {

    private static final int DEFAULT_LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int maxLength = DEFAULT_LENGTH;

    public MNPasswordEditText(Context context) {
        this(context, null);
    }

    public MNPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Only the attributes that EditText itself reads take effect in this stub. The public widget's
     * own styling attributes, such as its box mode and colours, are not read. Every instance
     * therefore draws grey outlined boxes with the typed characters shown in clear.
     */
    public MNPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (InputFilter f : getFilters()) {
            if (f instanceof InputFilter.LengthFilter) maxLength = ((InputFilter.LengthFilter) f).getMax();
        }
        if (maxLength <= 0 || maxLength == Integer.MAX_VALUE) {
            maxLength = DEFAULT_LENGTH;
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        float density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float gap = 8 * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(height, (width - gap * (maxLength - 1)) / maxLength);
        if (size <= 0) return;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        float start = getPaddingLeft() + (width - (size * maxLength + gap * (maxLength - 1))) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        for (int i = 0; i < maxLength; i++) {
            float left = start + i * (size + gap);
            box.set(left, top, left + size, top + size);
            boxPaint.setColor(i == length && isFocused() ? getCurrentTextColor() : Color.LTGRAY);
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint);
            if (i < length) {
                float y = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), y, textPaint);
            }
        }
    }
}
