/*
 * A full-width popup shows a text bubble above or below a target view, with an arrow under the
 * target's horizontal center. The content includes a mask view that consumes all touches and
 * dismisses the popup on release, so taps never reach the screen below. Call setBubbleContent
 * first. show() then reads the target's visible rectangle, shows one arrow, shifts it with a left
 * margin, and places the bubble container by setting its y inside the popup before calling
 * showAtLocation at 0,0.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnodex.infra.tool.extensions.getDp
import com.solnodex.symphony.R
import me.jessyan.autosize.utils.ScreenUtils

/**
 * 气泡弹窗组件
 * 显示在目标View的上方或下方，气泡尖角指向目标View的中心
 */
class BubblePopupWindow(context: Context) : PopupWindow(context) {

    enum class Position {
        TOP,    // 显示在上方
        BOTTOM  // 显示在下方
    }

    // 气泡内容视图
    private val contentView: View = LayoutInflater.from(context)
        .inflate(R.layout.layout_bubble_tip_popup, null)

    // 上箭头
    private val ivArrowUp: ImageView = contentView.findViewById(R.id.iv_arrow_up)
    // 下箭头
    private val ivArrowDown: ImageView = contentView.findViewById(R.id.iv_arrow_down)
    // 气泡容器（用于动态调整位置）
    private val bubbleContainer: View = contentView.findViewById(R.id.bubble_content)
    // 内容 TextView
    private val tvContent: TextView = contentView.findViewById(R.id.tv_content)
    // 遮罩点击区域
    private val maskView: View = contentView.findViewById(R.id.maskView)

    init {
        maskView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                dismiss()
            }
            // Returning true for every action, not just ACTION_UP, keeps the down and move events
            // from reaching views underneath.
            true // 吞掉事件，防止穿透气泡到下方
        }
        // 设置视图
        setContentView(contentView)

        // 设置外观
        setOutsideTouchable(false)  // 禁用外部触摸消失
        // A focusable popup takes key input, so the back key dismisses it.
        setFocusable(true)
        setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))

        // 设置输入法模式
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        // 设置尺寸
        width = getScreenWidth(context)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * 设置气泡内容
     */
    fun setBubbleContent(textViewText: String) {
        tvContent.text = textViewText
    }

    /**
     * 显示气泡
     * @param targetView 目标view
     * @param offsetY 显示在下方时的纵向偏移
     */
    fun show(targetView: View, position: Position, offsetY: Int) {
        // 1. 计算目标View在屏幕上的位置
        val location = Rect()
        // Only the visible part of the target is measured, so for a partly clipped view the arrow
        // points at the center of that visible part.
        targetView.getGlobalVisibleRect(location)

        // 2. 显示对应的箭头和文字（先隐藏所有，再显示）
        ivArrowUp.visibility = View.GONE
        ivArrowDown.visibility = View.GONE

        // 3. 根据位置显示对应的箭头
        when (position) {
            Position.TOP -> {
                ivArrowUp.visibility = View.VISIBLE
                adjustArrowPosition(location, position)
                // For example, with a target top of 600px, a density of 2 and a 50px status bar,
                // the bubble y is 600 - 164 - 50 = 386.
                val optimumLocationY = location.top -
                        82.getDp() -
                        ScreenUtils.getStatusBarHeight()
                // 设置气泡容器位置
                bubbleContainer.y = optimumLocationY.toFloat()
                showAtLocation(targetView, Gravity.NO_GRAVITY, 0, 0)
            }

            Position.BOTTOM -> {
                ivArrowDown.visibility = View.VISIBLE
                adjustArrowPosition(location, position)
                // offsetY only affects this branch. For example, with a bottom of 400, an offsetY
                // of 20 and a 50px status bar, y is 370.
                val optimumLocationY = location.bottom + offsetY - ScreenUtils.getStatusBarHeight()
                // 设置气泡容器位置
                bubbleContainer.y = optimumLocationY.toFloat()
                showAtLocation(targetView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    /**
     * 调整箭头位置，使其对齐目标View中心
     */
    private fun adjustArrowPosition(targetRect: Rect, position: Position) {
        val arrowToFix = if (position == Position.TOP) {
            ivArrowUp.layoutParams as ViewGroup.MarginLayoutParams
        } else {
            ivArrowDown.layoutParams as ViewGroup.MarginLayoutParams
        }
        // For example, a target at left 100 that is 60 wide has a center of 130. At a density of 2
        // the margin becomes 130 - 20 - 40 = 70px.
        val targetCenterOffset = (targetRect.left + targetRect.width() / 2)
        val differences = targetCenterOffset -
                20.getDp().toFloat() / 2f -
                20.getDp()
        arrowToFix.leftMargin = differences.toInt()
        when (position) {
            Position.TOP -> {
                // Assigning the params back is what makes the view request a new layout with the
                // changed margin.
                ivArrowUp.layoutParams = arrowToFix
            }

            Position.BOTTOM -> {
                ivArrowDown.layoutParams = arrowToFix
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    private fun getScreenWidth(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        return displayMetrics.widthPixels
    }
}
