// Stand-in for FormatEditText's FormattedEditText (me.dkzwm.widget.fet, com.github.dkzwm:fet-core, not served by
// Maven Central): a ClearEditText that groups what is typed by a format style such as "344" (group lengths) with a
// mark between groups (default a space), and gives the text without marks as getRealText(). The style and mark
// come from the attributes fet_formatStyle and fet_mark (res/values/fet_attrs.xml) or from the setters.
package me.dkzwm.widget.fet;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class FormattedEditText extends ClearEditText {

    private String formatStyle;
    private String mark = " ";
    private boolean formatting;

    public FormattedEditText(Context context) {
        this(context, null);
    }

    public FormattedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public FormattedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) readAttributes(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || formatStyle == null || formatStyle.isEmpty()) return;
                String formatted = format(strip(s.toString()));
                if (formatted.equals(s.toString())) return;
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        String pkg = context.getPackageName();
        int styleId = context.getResources().getIdentifier("fet_formatStyle", "attr", pkg);
        int markId = context.getResources().getIdentifier("fet_mark", "attr", pkg);
        if (styleId == 0 || markId == 0) return;
        boolean styleFirst = styleId < markId;
        int[] set = styleFirst ? new int[]{styleId, markId} : new int[]{markId, styleId};
        TypedArray a = context.obtainStyledAttributes(attrs, set);
        String style = a.getString(styleFirst ? 0 : 1);
        String m = a.getString(styleFirst ? 1 : 0);
        a.recycle();
        if (m != null && !m.isEmpty()) mark = m;
        if (style != null) setFormatStyle(style);
    }

    /** Group lengths as digits, e.g. "344" formats 13812345678 as "138 1234 5678". */
    public void setFormatStyle(String style) {
        formatStyle = style;
        CharSequence text = getText();
        if (text != null && text.length() > 0) setText(text.toString());
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /** The text without the marks the format inserted. */
    public String getRealText() {
        CharSequence text = getText();
        return text == null ? "" : strip(text.toString());
    }

    private String strip(String text) {
        return mark.isEmpty() ? text : text.replace(mark, "");
    }

    private String format(String raw) {
        StringBuilder out = new StringBuilder();
        int pos = 0;
        for (int i = 0; i < formatStyle.length() && pos < raw.length(); i++) {
            int len = Character.digit(formatStyle.charAt(i), 10);
            if (len <= 0) continue;
            if (pos > 0) out.append(mark);
            int end = Math.min(raw.length(), pos + len);
            out.append(raw, pos, end);
            pos = end;
        }
        if (pos < raw.length()) {
            if (pos > 0) out.append(mark);
            out.append(raw.substring(pos));
        }
        return out.toString();
    }
}
