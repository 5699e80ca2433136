/*
 * ViewGroup that places visible children left to right and wraps them onto new lines, with pixel
 * gaps between items and lines and an optional line limit. onMeasure first measures every child at
 * its natural width, then simulates the wrapping to size itself. onLayout repeats the same
 * wrapping with the final width to position the children. Both passes skip GONE children. With a
 * line limit, they also drop children wider than the row and stop placing children once one would
 * start a line past the limit. Children that do not fit are laid out as empty rectangles at the
 * origin. Attributes set the initial spacing and limit; the setters change them and request a new
 * layout.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.solnodex.symphony.common.R

class FlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    // 水平间距
    private var horizontalSpacing = dpToPx(10)
    
    // 垂直间距
    private var verticalSpacing = dpToPx(10)
    
    // 最大行数
    private var maxLines = Integer.MAX_VALUE

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0)
            try {
                // Dimension attributes are returned in pixels. Without them, the 10dp defaults
                // computed by dpToPx remain.
                horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, horizontalSpacing)
                verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, verticalSpacing)
                maxLines = typedArray.getInt(R.styleable.FlowLayout_flowMaxLines, maxLines)
            } finally {
                typedArray.recycle()
            }
        }
    }

    // dp转px方法
    private fun dpToPx(dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Truncates: 10dp at density 2.75 is 27.5, giving 27 px.
        return (dp * scale).toInt()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 当前行的起始位置
        var currentLeft = paddingLeft
        var currentTop = paddingTop
        
        // 当前行的高度
        var lineHeight = 0
        
        // 容器实际可用宽度
        val containerWidth = r - l
        
        // 当前是第几行
        var currentLine = 1
        
        // 已经超过最大行数
        var exceedsMaxLines = false

        // 遍历所有子视图进行布局
        val childCount = childCount
        // currentLeft holds the next x position and already includes the spacing after the
        // previous child.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            
            // 如果子视图不可见，跳过
            if (child.visibility == View.GONE) continue
            
            // 如果已经超过最大行数，则后续子视图不显示
            if (exceedsMaxLines) {
                // Once a child has overflowed maxLines, every later child is collapsed to an empty
                // rectangle, so it draws nothing.
                child.layout(0, 0, 0, 0)
                continue
            }

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // 记录当前可用宽度
            val availableWidth = (containerWidth - paddingLeft - paddingRight).coerceAtLeast(0)
            
            // 限制行数时，宽度超过容器的子项不显示
            if (childWidth > availableWidth && maxLines != Integer.MAX_VALUE) {
                // With a line limit, a child wider than the padded width is hidden. With no limit,
                // it gets a line of its own and runs past the right padding.
                child.layout(0, 0, 0, 0)
                continue
            }
            
            // 如果当前行放不下这个视图，换行
            if (currentLeft > paddingLeft && currentLeft + childWidth > containerWidth - paddingRight) {
                // A wrap happens only when the child is not first on its line, so the first child
                // of a line is always placed, even if it is too wide.
                currentLine++
                
                // 检查是否超过最大行数
                if (currentLine > maxLines) {
                    // This child and all following ones are hidden. onMeasure stops counting at
                    // the same point, so the measured height covers only maxLines lines.
                    exceedsMaxLines = true
                    child.layout(0, 0, 0, 0)
                    continue
                }
                
                // 换行
                currentTop += lineHeight + verticalSpacing
                currentLeft = paddingLeft
                lineHeight = 0
            }

            // 布局当前子视图
            child.layout(
                currentLeft,
                currentTop,
                currentLeft + childWidth,
                currentTop + childHeight
            )
            
            // 更新位置和行高
            currentLeft += childWidth + horizontalSpacing
            // Line height is the tallest child so far, so shorter children on a line are
            // top-aligned.
            lineHeight = maxOf(lineHeight, childHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // 实际可用宽度（减去左右内边距）
        val availableWidth = if (widthMode == MeasureSpec.UNSPECIFIED) 
            // Under UNSPECIFIED, Int.MAX_VALUE marks an unlimited row: no child forces a wrap, and
            // the oversized-child check below is turned off.
            Int.MAX_VALUE 
        else 
            (widthSize - paddingLeft - paddingRight).coerceAtLeast(0)

        // 宽度和高度的累计值
        var width = 0
        // Height starts with the vertical padding and gains each finished line plus
        // verticalSpacing. Width tracks the widest line without padding.
        var height = paddingTop + paddingBottom
        var lineWidth = 0
        var lineHeight = 0
        var hasVisibleChild = false
        var currentLine = 1

        // 测量每个子视图
        val childMeasureSpec = MeasureSpec.makeMeasureSpec(
            if (availableWidth == Int.MAX_VALUE) 0 else availableWidth,
            MeasureSpec.UNSPECIFIED
        )
        
        // 先测量每个子View
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Children get an UNSPECIFIED width, so they report their natural width whatever the
            // available size. Their height uses this view's own spec.
            measureChild(child, childMeasureSpec, heightMeasureSpec)
        }
        
        // 计算布局所需尺寸
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            
            // 限制行数时，超宽的子项不参与计算
            if (childWidth > availableWidth && availableWidth != Int.MAX_VALUE && maxLines != Integer.MAX_VALUE) {
                continue
            }
            
            // 如果当前行能放下这个子视图
            val addSpacing = if (lineWidth == 0) 0 else horizontalSpacing
            if (lineWidth == 0 || lineWidth + addSpacing + childWidth <= availableWidth) {
                lineWidth += addSpacing + childWidth
                lineHeight = maxOf(lineHeight, childHeight)
            } else {
                // 换行
                currentLine++
                
                // 检查是否超过最大行数
                if (currentLine > maxLines) {
                    // Stops before the overflowing child is counted, so its line never adds to
                    // height.
                    break
                }
                
                height += lineHeight + verticalSpacing
                width = maxOf(width, lineWidth)
                // The wrapped child opens the new line.
                lineWidth = childWidth
                lineHeight = childHeight
            }
            
            // Set only after a child is counted, so if every visible child is skipped as
            // oversized, height stays at the padding.
            hasVisibleChild = true
        }

        // 添加最后一行的高度
        if (hasVisibleChild) {
            // The last line is added here, because the loop only adds a line's height when the
            // next line begins. In the example, this adds the line of the 100 px child and keeps
            // width at 250.
            height += lineHeight
            width = maxOf(width, lineWidth)
        }

        // 设置最终尺寸
        val finalWidth = if (widthMode == MeasureSpec.EXACTLY) {
            widthSize
        } else {
            // Non-exact width wraps to the widest line plus padding, capped by an AT_MOST limit.
            val wrapWidth = width + paddingLeft + paddingRight
            if (widthMode == MeasureSpec.AT_MOST) wrapWidth.coerceAtMost(widthSize) else wrapWidth
        }

        val finalHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            // AT_MOST caps the content height at the parent's limit.
            MeasureSpec.AT_MOST -> height.coerceAtMost(heightSize)
            else -> height
        }

        setMeasuredDimension(finalWidth, finalHeight)
    }

    /**
     * 设置最大行数
     */
    fun setMaxLines(lines: Int) {
        // Zero or a negative value means unlimited.
        maxLines = if (lines > 0) lines else Integer.MAX_VALUE
        requestLayout()
    }

    /**
     * 设置间距
     */
    fun setSpacing(horizontal: Int, vertical: Int) {
        // These values are used directly as pixels, unlike the dp-based defaults.
        horizontalSpacing = horizontal
        verticalSpacing = vertical
        requestLayout()
    }
}
