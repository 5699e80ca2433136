/*
 * Pull-to-refresh header with a single fixed Lottie clip, centred in a 50dp box with 18dp vertical
 * margins. onMoving fades the clip in during the drag, and onStateChanged loops it once the pull
 * is released. When the layout returns to None, onStateChanged stops and rewinds the clip, and
 * onFinish keeps the finished header shown for 1000 ms. The clip is loaded once in init and reused
 * for every pull, and detaching from the window cancels it.
 */
package com.solnodex.symphony.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.symphony.R
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * 通用刷新头
 */
class CommonRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {
    /**
     * The view is built in code in init. Its alpha is not set here, so it keeps the view default
     * until the first drag sets it.
     */
    private val lottieView: LottieAnimationView

    init {
        // 初始化 LottieAnimationView
        lottieView = LottieAnimationView(context)
        // 设置动画不循环播放
        lottieView.repeatCount = 0
        lottieView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val layoutParams = RelativeLayout.LayoutParams(50.getDpInt(), 50.getDpInt())
        layoutParams.apply {
            topMargin = 18.getDpInt()
            bottomMargin = 18.getDpInt()
            addRule(CENTER_IN_PARENT)
        }
        addView(lottieView, layoutParams)
        // Translate moves the header in with the pulled content at its own height.
        super.mSpinnerStyle = SpinnerStyle.Translate
        // Loaded once; every later pull replays this same composition.
        loadAnimation(R.raw.cd_cycling_final)
    }

    /**
     * Sets the composition and rewinds to its first frame; in this class it is called only from
     * init.
     */
    private fun loadAnimation(animationResId: Int) {
        lottieView.setAnimation(animationResId)
        // 重置进度
        lottieView.progress = 0f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the infinite loop started on RefreshReleased if the view is detached mid-refresh.
        lottieView.cancelAnimation()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        super.onFinish(refreshLayout, success)
        // Milliseconds the refresh layout keeps the finished header shown before retracting it.
        return 1000
    }

    override fun onMoving(
        isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        if (isDragging) {
            // 根据拖动距离调整透明度
            // 当拖动距离小于高度的50%时透明度为0，当拖动距离大于高度的100%时透明度为1
            // 在50%-100%之间线性变化
            if (percent < 0.5) {
                lottieView.alpha = 0f
            } else {
                // percent is the drag offset over the header height. A value of 0.75 gives alpha
                // 0.5, anything from 1.0 up clamps to 1, and below 0.5 the clip stays invisible.
                val alphaFactor = (percent - 0.5) / 0.5
                val alpha = alphaFactor.coerceIn(0.0, 1.0).toFloat()
                lottieView.alpha = alpha
            }
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // Adds nothing to the base; the clip is started from onStateChanged.
        super.onStartAnimator(refreshLayout, height, maxDragHeight)
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState
    ) {
        super.onStateChanged(refreshLayout, oldState, newState)
        DynaLog.d("onStateChanged, oldState=$oldState, newState=$newState")
        when (newState) {
            // Full opacity covers releases that happened while the fade was still partial.
            RefreshState.RefreshReleased -> {
                // 确保完全显示
                lottieView.alpha = 1f
                lottieView.repeatCount = LottieDrawable.INFINITE
                lottieView.playAnimation()
            }

            // Stops looping and rewinds so the next release plays from the start. Alpha is not
            // reset here and is next set by onMoving during a drag.
            RefreshState.None -> {
                lottieView.repeatCount = 0
                lottieView.pauseAnimation()
                // 重置动画进度
                lottieView.progress = 0f
            }

            else -> {}
        }
    }
}
