/*
 * Draws horizontal divider lines between the items of a RecyclerView. getItemOffsets adds a fixed
 * gap under each item, and onDraw paints a rectangle of the divider colour into that gap under
 * each visible child except the last one.
 */
package com.solnodex.symphony.mine.help.indicate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solnodex.symphony.R;

public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int[] LIST_DIVIDER_ATTRS = {android.R.attr.listDivider};

    /**
     * Height in pixels, used both for the gap reserved below each item and for the height of each
     * painted rectangle.
     */
    public final int dividerHeight = 2;

    public final Paint dividerPaint;

    public SimpleDividerDecoration(Context context) {
        this.dividerPaint = new Paint();
        // Colour is read once here from R.color.divider; the paint does not follow later resource
        // changes.
        this.dividerPaint.setColor(context.getResources().getColor(R.color.divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, the last one included, even though onDraw paints nothing under
        // the last visible child.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // With no visible children there is no first item to measure left from.
        if (childCount == 0) {
            return;
        }

        // Dividers start at the x position of the first item's content view
        int left = (int)parent.getChildAt(0).findViewById(R.id.indicate_content).getX();
        // Dividers end at the parent's right padding edge, so they stop short of the padding on
        // the right.
        int right = parent.getWidth() - parent.getPaddingRight();

        // childCount - 1 skips the last visible child; for example, with 3 children, dividers go
        // under children 0 and 1 only.
        for (int position = 0; position < childCount -1; position++) {
            View child = parent.getChildAt(position);
            // With a child bottom of 120, the rectangle spans y = 120 to 122, exactly the gap
            // reserved by getItemOffsets.
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
