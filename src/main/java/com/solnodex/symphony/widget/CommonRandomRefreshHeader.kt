/*
 * Pull-to-refresh header that shows one Lottie clip, picked at random from six raw resources and
 * centred in a 50dp box with 18dp vertical margins. While the user drags, onMoving fades the clip
 * in between half and full header height. When the refresh layout reports RefreshReleased,
 * onStateChanged shows the clip fully and loops it. When the layout returns to None, the clip is
 * hidden, stopped and rewound, and a new clip is picked for the next pull. onFinish keeps the
 * finished header shown for minAnimationDurationMillis, and detaching from the window cancels the
 * animation so the infinite loop does not keep running.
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
import kotlin.random.Random
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class CommonRandomRefreshHeader @JvmOverloads constructor(
    context: Context, private val minAnimationDurationMillis: Int = 1000,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {
    /**
     * The view is created in init rather than inflated, so it already exists when
     * selectRandomAnimation runs at the end of init.
     */
    private val lottieView: LottieAnimationView

    // 动画文件列表
    private val animationResources = listOf(
        R.raw.cd_cycling_final,
        R.raw.cello_cycling_final,
        R.raw.speaker_cycling_final,
        R.raw.electric_guitar_cycling_final,
        R.raw.metronome_cycling_final,
        R.raw.saxophone_cycling_final
    )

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
        // Translate makes the header slide in with the pulled content at its own height instead of
        // being stretched.
        super.mSpinnerStyle = SpinnerStyle.Translate
        // 初始时alpha设为0，表示不显示
        lottieView.alpha = 0f

        // 初始进入时随机选择一个动画
        selectRandomAnimation()
    }

    /**
     * Swaps the composition and rewinds to frame zero, so a newly chosen clip starts from its
     * beginning when it is next played.
     */
    private fun loadAnimation(animationResId: Int) {
        lottieView.setAnimation(animationResId)
        // 重置进度
        lottieView.progress = 0f
    }

    // 随机选择动画
    private fun selectRandomAnimation() {
        // nextInt(size) yields 0 to size-1, here 0..5. The previous index is not excluded, so the
        // same clip can be picked twice in a row.
        val randomIndex = Random.nextInt(animationResources.size)
        loadAnimation(animationResources[randomIndex])
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite loop set on RefreshReleased if the header leaves the window while
        // refreshing.
        lottieView.cancelAnimation()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        super.onFinish(refreshLayout, success)
        return minAnimationDurationMillis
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
                // Maps percent 0.5..1.0 onto alpha 0..1. For example, percent 0.75 gives 0.25/0.5
                // = 0.5, and percent 1.4 gives 1.8, which is clamped to 1. Only drags update
                // alpha; movement that is not a drag leaves it unchanged.
                val alphaFactor = (percent - 0.5) / 0.5
                val alpha = alphaFactor.coerceIn(0.0, 1.0).toFloat()
                lottieView.alpha = alpha
            }
        }
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // Adds nothing to the base; looping starts from onStateChanged on RefreshReleased instead.
        super.onStartAnimator(refreshLayout, height, maxDragHeight)
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState
    ) {
        super.onStateChanged(refreshLayout, oldState, newState)
        DynaLog.d("onStateChanged, oldState=$oldState, newState=$newState")
        when (newState) {
            // The pull was released past the trigger point. Full opacity covers drags that ended
            // with the fade still partial, and the clip loops until the state changes.
            RefreshState.RefreshReleased -> {
                // 确保完全显示
                lottieView.alpha = 1f
                lottieView.repeatCount = LottieDrawable.INFINITE
                lottieView.playAnimation()
            }

            // Back at rest: hide the clip, stop looping, rewind and choose the next clip.
            // loadAnimation rewinds the new composition too, so the following pull starts clean.
            RefreshState.None -> {
                // 隐藏时设置透明度为0
                lottieView.alpha = 0f
                lottieView.repeatCount = 0
                lottieView.pauseAnimation()
                // 重置动画进度
                lottieView.progress = 0f
                // 动画完成后，随机选择下一个动画
                selectRandomAnimation()
            }

            else -> {}
        }
    }
}
