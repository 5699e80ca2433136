/*
 * Draws the banner page indicator as a row of flat bars, one per page, with the current page's bar
 * in selectedColor. The page count and current page come from BaseIndicator's config. onMeasure
 * sizes the view to exactly the width of the row the draw loop produces, and to dotHeight tall.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.solnodex.infra.tool.extensions.dp
import com.youth.banner.indicator.BaseIndicator

/**
 * 自定义的Banner指示器
 */
class BannerIndicator(
    context: Context, attrs: AttributeSet? = null
) : BaseIndicator(context, attrs) {

    private val normalColor = Color.parseColor("#26FFFFFF") // 低透明度白色 (15%)

    private val selectedColor = Color.parseColor("#B3FFFFFF") // 高透明度白色 (70%)

    private val normalSize = 14.dp

    private val selectedSize = 14.dp

    private val dotSpace = 3.dp

    private val dotHeight = 3.dp


    //画笔
    private val paint = Paint().apply {
        // One Paint is reused for every bar, and its color is reassigned before each bar is drawn.
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        val indicatorSize = config.indicatorSize
        // With no pages, nothing is drawn.
        if (indicatorSize <= 0) return

        //当前位置
        val currentPosition = config.currentPosition

        // 绘制每个指示点
        var x = 0f

        // Each bar starts at x and x then advances by its width plus dotSpace. With 14dp bars, 3dp
        // spacing and three pages, the bars start at 0, 17 and 34dp, and the last ends at 48dp.
        for (i in 0 until indicatorSize) {
            // 设置颜色
            paint.color = if (i == currentPosition) selectedColor else normalColor

            // 计算点的大小
            val dotWidth = if (i == currentPosition) selectedSize else normalSize
            val top = 0f
            // Every bar spans from the view's top edge down to dotHeight.
            val bottom = dotHeight

            // 绘制圆角矩形
            val rect = RectF(x, top, x + dotWidth, bottom)
            val cornerRadius = 0f

            if (i == currentPosition) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            } else {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            }

            // 移动x坐标到下一个位置
            x += dotWidth + dotSpace
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val indicatorSize = config.indicatorSize
        // Without pages, BaseIndicator's own measurement is used.
        if (indicatorSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // 计算总宽度：当前选中点大小 + (点数-1) * (普通点大小 + 点间隔)
        val totalWidth = selectedSize + (indicatorSize - 1) * (normalSize + dotSpace)
        //总高度为dotHeight
        val totalHeight = dotHeight

        // The measure specs are ignored, so the view always takes this size. For three pages the
        // width is 14 + 2 × (14 + 3) = 48dp, matching the draw loop with no trailing space. toInt
        // truncates any fractional pixel.
        setMeasuredDimension(totalWidth.toInt(), totalHeight.toInt())
    }
}
