/*
 * A pull-down refresh header for the SmartRefreshLayout library that shows a randomly chosen
 * Lottie icon and a hint line while the user drags. The layout reports state changes through
 * onStateChanged and drag progress through onMoving. Both drive the phase held in currentPhase,
 * which sets icon opacity, hint text and whether the icon loops. onMoving also shifts the
 * icon-and-hint container through translationY, computed from headerTopOffset and either the live
 * drag offset or the default offset. After a refresh finishes, the icon fades out as the header
 * retracts, and each return to idle loads a new random animation for the next pull.
 */
package com.solnodex.symphony.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.solnodex.common.ui.R as CommonUiR
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.symphony.R
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import kotlin.random.Random
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

class RecordsWallRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    companion object {
        /**
         * Pool of Lottie resources; updateIdleVisual picks one at random each time the header
         * returns to idle.
         */
        private val animationResources = listOf(
            R.raw.cd_cycling_final,//  唱盘旋转
            R.raw.cello_cycling_final,
            R.raw.speaker_cycling_final,  //   音响
            R.raw.electric_guitar_cycling_final,// 吉他
            R.raw.metronome_cycling_final,// 节拍器
            R.raw.saxophone_cycling_final,// 萨克斯
        )
    }

    /**
     * Used both as the container's top margin and as the reference in applyHeaderTopOffset, so
     * with the default settings translationY is 0.
     */
    private val defaultHeaderTopOffset = getDpInt(100)
    private var headerTopOffset = defaultHeaderTopOffset
    private var supportsRefresh = true
    private var supportsTwoLevel = true

    private val headerContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
    }

    private val lottieView = LottieAnimationView(context).apply {
        repeatCount = 0
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    private val hintTextView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.getColor(CommonUiR.color.dyna_tertiary))
        textSize = 12f
        alpha = 0f
    }

    private var currentPhase: Phase = Phase.S1
    /**
     * Compared with onMoving's percent: at or above twoLevelTriggerRate (with two-level on) gives
     * S3, at or above refreshTriggerRate gives S2, anything lower gives S1.
     */
    private var refreshTriggerRate = 1f
    private var twoLevelTriggerRate = 1.9f
    /**
     * Set on RefreshFinish and cleared on the next refresh or on idle; while it is true in
     * REFRESHING, onMoving fades the icon as the header closes.
     */
    private var isFinishingRefresh = false
    /**
     * When true, applyHeaderTopOffset subtracts the live drag offset instead of the default one,
     * holding the container still on screen.
     */
    private var pinHeaderWhileMoving = false
    private var currentOffset = 0

    /**
     * S1 is below the refresh threshold, S2 is past it, S3 is past the two-level threshold, and
     * REFRESHING plays the looping icon.
     */
    enum class Phase { S1, S2, S3, REFRESHING }

    init {
        val iconSize = getDpInt(50)
        headerContainer.addView(
            lottieView,
            LinearLayout.LayoutParams(iconSize, iconSize).apply { topMargin = 0 }
        )
        headerContainer.addView(
            hintTextView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = getDpInt(12) }
        )
        addView(
            headerContainer,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_HORIZONTAL)
                topMargin = defaultHeaderTopOffset
            }
        )
        // Translate makes the header move along with the content instead of staying fixed behind
        // it.
        mSpinnerStyle = SpinnerStyle.Translate
        // Runs after the container is added so the translation applies to it, then loads a first
        // animation and starts both views invisible.
        applyHeaderTopOffset()
        updateIdleVisual()
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        super.onStateChanged(refreshLayout, oldState, newState)
        DynaLog.d("onStateChanged, oldState=$oldState, newState=$newState")

        // With refresh turned off the header is GONE, so state changes are ignored.
        if (!supportsRefresh) return
        when (newState) {

            //  普通加载：拖动加载
            RefreshState.LoadFinish,
            RefreshState.ReleaseToLoad,
            RefreshState.LoadReleased,
            RefreshState.Loading,
            RefreshState.PullUpToLoad,
            RefreshState.PullUpCanceled,
                -> Unit

            // Any way of ending a pull without an active refresh resets the phase and picks a
            // fresh animation.
            RefreshState.None,
            RefreshState.PullDownCanceled,
            RefreshState.TwoLevelFinish,
                -> updateIdleVisual()

            //  拖动刷新
            RefreshState.PullDownToRefresh -> if (currentPhase != Phase.S1 && currentPhase != Phase.REFRESHING) {
                // Only drops back from S2 or S3. It is skipped in REFRESHING so the running loop
                // is not paused, and in S1 because onMoving already tracks the S1 alpha.
                updateDraggingPhase(Phase.S1, 0f)
            }

            RefreshState.ReleaseToRefresh -> updateDraggingPhase(Phase.S2, refreshTriggerRate)

            // 拖动触发二楼
            RefreshState.ReleaseToTwoLevel -> updateDraggingPhase(
                if (supportsTwoLevel) Phase.S3 else Phase.S2,
                twoLevelTriggerRate
            )

            // The loop starts as soon as the user releases; the later Refreshing state then sees
            // REFRESHING and only clears the finishing flag.
            RefreshState.RefreshReleased -> updateRefreshingVisual()

            RefreshState.Refreshing -> if (currentPhase != Phase.REFRESHING) {
                updateRefreshingVisual()
            } else {
                isFinishingRefresh = false
            }

            // The phase stays REFRESHING until an idle state arrives, so onMoving keeps fading the
            // icon while the header retracts.
            RefreshState.RefreshFinish -> isFinishingRefresh = true
            RefreshState.TwoLevel -> Unit
            RefreshState.TwoLevelReleased -> Unit
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        super.onFinish(refreshLayout, success)
        // Returns a 0 ms delay, so the layout starts retracting right after finish.
        return 0
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
        // Stored before applyHeaderTopOffset because pinned mode reads currentOffset.
        currentOffset = offset
        applyHeaderTopOffset()
        if (currentPhase == Phase.REFRESHING && isFinishingRefresh) {
            updateFinishingRefreshAlpha(offset, height, isDragging)
        }
        // Phases come from percent only during an active user drag. Moves that follow a release
        // are handled by the state callbacks, and the refreshing loop is left alone.
        if (!supportsRefresh || currentPhase == Phase.REFRESHING || !isDragging) return
        // With the default rates, percent 2.0 gives S3 (or S2 without two-level), 1.2 gives S2,
        // and 0.7 gives S1 with icon alpha 0.4.
        val newPhase = when {
            supportsTwoLevel && percent >= twoLevelTriggerRate -> Phase.S3
            percent >= refreshTriggerRate -> Phase.S2
            else -> Phase.S1
        }
        updateDraggingPhase(newPhase, percent)
    }

    fun setHeaderTopOffset(topOffset: Int, pinWhileMoving: Boolean = false) {
        headerTopOffset = topOffset
        pinHeaderWhileMoving = pinWhileMoving
        // Applies the new offset at once, not only on the next onMoving.
        applyHeaderTopOffset()
    }

    fun resetHeaderTopOffset() {
        setHeaderTopOffset(defaultHeaderTopOffset, pinWhileMoving = false)
    }

    fun setPhaseThresholds(refreshRate: Float, floorRate: Float) {
        refreshTriggerRate = refreshRate
        // No ordering between the two rates is enforced; they take effect on the next onMoving or
        // state change.
        twoLevelTriggerRate = floorRate
    }

    fun setSupportsRefresh(supportsRefresh: Boolean) {
        this.supportsRefresh = supportsRefresh
        visibility = if (supportsRefresh) VISIBLE else GONE
        if (!supportsRefresh) {
            updateIdleVisual()
        }
    }

    fun setSupportsTwoLevel(supportsTwoLevel: Boolean) {
        this.supportsTwoLevel = supportsTwoLevel
        // The two-level flag is stored even while refresh is off, but visuals are reset only when
        // the header is active.
        if (!supportsRefresh) return
        updateIdleVisual()
    }

    private fun applyHeaderTopOffset() {
        // Not pinned, with a 60dp offset: 60dp − 100dp gives translationY −40dp. Pinned:
        // translationY is headerTopOffset − offset, which cancels the header's own translation, so
        // the container's screen position stays constant.
        val refOffset = if (pinHeaderWhileMoving) currentOffset else defaultHeaderTopOffset
        headerContainer.translationY = (headerTopOffset - refOffset).toFloat()
    }

    private fun selectRandomAnimation() {
        // Index is uniform in 0 until size, so repeats are possible between pulls.
        val resId = animationResources[Random.nextInt(animationResources.size)]
        lottieView.setAnimation(resId)
        lottieView.progress = 0f
    }

    private fun updateDraggingPhase(phase: Phase, rate: Float) {
        // S1 is re-entered on every move so its alpha follows the drag; repeating other phases
        // would restart their fades and hint swaps.
        if (currentPhase == phase && phase != Phase.S1) return
        currentPhase = phase
        when (phase) {
            Phase.S1 -> {
                // Icon stays hidden below rate 0.5 and ramps linearly to full at 1.0; for example,
                // rate 0.75 gives (0.25 / 0.5) = 0.5.
                val alpha = if (rate < 0.5f) 0f else ((rate - 0.5f) / 0.5f).coerceIn(0f, 1f)
                lottieView.repeatCount = 0
                lottieView.pauseAnimation()
                lottieView.progress = 0f
                // Zero duration still goes through the property animator, replacing any fade in
                // progress.
                lottieView.animate().alpha(alpha).setDuration(0).start()
                hintTextView.animate().alpha(0f).setDuration(200).start()
            }

            Phase.S2 -> {
                lottieView.repeatCount = 0
                lottieView.pauseAnimation()
                lottieView.progress = 0f
                lottieView.animate().alpha(1f).setDuration(200).start()
                // With two-level off, S2 shows empty text.
                updateHintText("松开刷新，继续下拉进入唱片墙".takeIf { supportsTwoLevel } ?: "")
            }

            Phase.S3 -> {
                lottieView.repeatCount = 0
                lottieView.pauseAnimation()
                lottieView.progress = 0f
                // In S3 the icon is hidden and only the hint is visible.
                lottieView.animate().alpha(0f).setDuration(200).start()
                updateHintText("松开进入唱片墙")
            }

            Phase.REFRESHING -> Unit
        }
    }

    private fun updateRefreshingVisual() {
        currentPhase = Phase.REFRESHING
        isFinishingRefresh = false
        // Pending fades are cancelled first so they cannot overwrite the alpha of 1 set below.
        lottieView.animate().cancel()
        hintTextView.animate().cancel()
        hintTextView.animate().alpha(0f).setDuration(200).start()
        lottieView.alpha = 1f
        lottieView.repeatCount = ValueAnimator.INFINITE
        lottieView.playAnimation()
    }

    private fun updateFinishingRefreshAlpha(offset: Int, height: Int, isDragging: Boolean) {
        // While the user drags during finish, the icon stays fully opaque.
        if (isDragging) {
            lottieView.alpha = 1f
            return
        }
        // Height 200 px and headerTopOffset 300 px give a start of max(144, 150) = 150 and an end
        // of 72; offset 111 gives (111 − 72) / 78 = 0.5.
        val alphaStartOffset = (height * 0.72f).toInt().coerceAtLeast(headerTopOffset / 2)
        val alphaEndOffset = (height * 0.36f).toInt().coerceAtLeast(1)
        val alpha = when {
            offset >= alphaStartOffset -> 1f
            offset <= alphaEndOffset -> 0f
            else -> {
                ((offset - alphaEndOffset).toFloat() / (alphaStartOffset - alphaEndOffset))
                    .coerceIn(0f, 1f)
            }
        }
        lottieView.alpha = alpha
    }

    private fun updateIdleVisual() {
        currentPhase = Phase.S1
        isFinishingRefresh = false
        // Cancelling first stops in-flight fades from raising alpha again after it is zeroed
        // below.
        lottieView.animate().cancel()
        hintTextView.animate().cancel()
        lottieView.repeatCount = 0
        lottieView.pauseAnimation()
        selectRandomAnimation()
        lottieView.alpha = 0f
        hintTextView.alpha = 0f
    }

    private fun updateHintText(text: String) {
        // Three cases: the same text already shown does nothing; the same text faded out fades
        // back in; new text fades out, then the end action swaps the text and fades it in.
        if (hintTextView.text == text && hintTextView.alpha == 1f) return
        if (hintTextView.text == text) {
            hintTextView.animate().alpha(1f).setDuration(200).start()
            return
        }
        hintTextView.animate().alpha(0f).setDuration(200).withEndAction {
            showHintText(this, text)
        }.start()
    }

    private fun showHintText(view: RecordsWallRefreshHeader, text: String) {
        view.hintTextView.text = text
        view.hintTextView.animate().alpha(1f).setDuration(200).start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite refresh loop so it does not keep running off-screen.
        lottieView.cancelAnimation()
    }
}
