/*
 * Shows one of four overlay states over page content: hidden, a looping Lottie loading animation,
 * or an error or empty display built from one inflated layout holding an icon, a message and a
 * retry button. Callers either call showLoading, showEmpty, showError and hide directly, or pass a
 * PageState to render, which applies the state's style first and then calls those same methods.
 * switchState alone toggles which child is visible and stops the animation; the show methods then
 * fill in the content and rewire the button. The init blocks run in declaration order, so
 * contentView is inflated before its children are looked up and styled.
 */
package com.solnodex.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.solnodex.common.ui.R
import com.solnodex.common.ui.button.DynaButtonView
import com.solnodex.common.ui.typography.DynaTextView
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.infra.tool.extensions.getDpInt
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import splitties.init.appCtx

class DynaStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DynaCenteredContainer(context, attrs, defStyleAttr) {

    enum class State {
        HIDDEN,
        LOADING,
        ERROR,
        EMPTY
    }

    // 状态
    private var currentState = State.HIDDEN

    /**
     * Pixel sizes are computed once at construction: 100dp for the full-screen style and 80dp for
     * the compact style, unless a style supplies its own iconSizeDp.
     */
    private val defaultIconSize = 100.getDpInt()
    private val compactIconSize = 80.getDpInt()
    /**
     * Last applied fullScreen flag; together with the icon's current size it lets applyStyle skip
     * reassigning layout params that have not changed.
     */
    private var isFullScreenStyle = true

    // 加载视图
    private val loadingView: LottieAnimationView = LottieAnimationView(context).apply {
        setAnimation(R.raw.unheard_loading)
        repeatCount = LottieDrawable.INFINITE
        // Converted with dpToPx; at density 3.0 this gives 738 by 165 pixels.
        layoutParams = FrameLayout.LayoutParams(dpToPx(246), dpToPx(55))
        visibility = View.GONE
    }

    init {
        addView(loadingView)
    }

    // 内容视图 (用于 错误/空状态)
    private val contentView: View = LayoutInflater.from(context)
        .inflate(R.layout.common_ui_state_content, this, false)
        .apply { visibility = View.GONE }

    init {
        addView(contentView)
    }

    // 图标
    private val stateIcon: ImageView = contentView.findViewById(R.id.stateIcon)

    // 描述文字
    private val stateMessage: DynaTextView = contentView.findViewById(R.id.stateMessage)

    // 按钮
    private val stateRetryButton: DynaButtonView = contentView.findViewById(R.id.stateRetryButton)


    /**
     * The fullScreen attribute defaults to true; centerInScreen is passed through from its current
     * value, so XML parsing only decides the icon size here.
     */
    init {


        // 解析属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynaStateView, 0, 0)
        val isFullScreen = typedArray.getBoolean(R.styleable.DynaStateView_fullScreen, true)
        applyStyle(PageStateStyle(fullScreen = isFullScreen, centerInScreen = centerInScreen))
        typedArray.recycle()

        // 默认隐藏按钮
        stateRetryButton.isVisible = false
        // 默认文案
        stateRetryButton.text = appCtx.getString(R.string.common_ui_retry)
    }

    /**
     * The icon is set on every call. A null or empty message hides the text view, and the text
     * colour is reset to tertiary each time the message is shown.
     */
    private fun applyContent(message: String?, icon: PlaceholderIcon, onSurfaceBg: Boolean) {
        stateIcon.setImageResource(icon.getResId(onSurfaceBg))
        if (message.isNullOrEmpty()) {
            stateMessage.isVisible = false
        } else {
            stateMessage.isVisible = true
            stateMessage.text = message
            stateMessage.setTextColor(
                androidx.core.content.ContextCompat.getColor(
                    context,
                    com.solnodex.common.ui.theme.DynaColorRes.tertiary
                )
            )
        }
    }

    /**
     * An explicit iconSizeDp takes priority over the fullScreen default. For example, iconSizeDp
     * null and fullScreen false gives the 80dp compact size.
     */
    private fun applyStyle(style: PageStateStyle) {
        centerInScreen = style.centerInScreen

        val defaultSize = style.iconSizeDp?.getDpInt()
            ?: run { if (style.fullScreen) defaultIconSize else compactIconSize }

        // 尺寸或样式变化时才更新图标大小
        if (isFullScreenStyle != style.fullScreen ||
            stateIcon.layoutParams.width != defaultSize ||
            stateIcon.layoutParams.height != defaultSize
        ) {
            stateIcon.layoutParams.width = defaultSize
            stateIcon.layoutParams.height = defaultSize
            // Assigning layoutParams back to the view makes it request a layout, so the width and
            // height changed in place take effect.
            stateIcon.layoutParams = stateIcon.layoutParams

            isFullScreenStyle = style.fullScreen
        }

        (layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            val top = style.topOffsetDp.getDpInt()
            val bottom = style.bottomOffsetDp.getDpInt()
            // Margins are written back only when they differ, which avoids an extra layout pass.
            // They are skipped entirely when this view's layout params are not MarginLayoutParams.
            if (lp.topMargin != top || lp.bottomMargin != bottom) {
                lp.topMargin = top
                lp.bottomMargin = bottom
                layoutParams = lp
            }
        }
        requestChildLayoutUpdate()
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated toward zero. For example, 55dp at density 1.5 gives 82.5, which
        // becomes 82.
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    /* 显示空状态，
    * desc：描述文字
    * btnName：按钮文案（可选，默认“重试”）
    * onRetryClick：重试回调（可选）
    * */
    fun showEmpty(
        desc: String? = null,
        btnName: String = appCtx.getString(R.string.common_ui_retry),
        icon: PlaceholderIcon = PlaceholderIcon.BOX,
        onSurfaceBg: Boolean = false,
        onRetryClick: (() -> Unit)? = null
    ) {
        // The button appears only when a callback is given. btnName is stored as the button text
        // either way.
        switchState(State.EMPTY)
        applyContent(desc, icon, onSurfaceBg)
        // 按钮显示控制
        if (onRetryClick != null) {
            stateRetryButton.isVisible = true
            stateRetryButton.text = btnName
            // The click first runs the caller's callback and then reports the click to the
            // analytics helper.
            stateRetryButton.setOnClickListener {
                onRetryClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            stateRetryButton.isVisible = false
            stateRetryButton.text = btnName
            stateRetryButton.setOnClickListener(null)
        }
    }


    /**
     * 显示错误状态
     * @param desc 描述
     * @param btnName 按钮文案（null 或空为不显示按钮）
     * @param onRetryClick 重试回调（null 为不显示按钮）
     */
    fun showError(
        desc: String? = null,
        btnName: String? = null,
        icon: PlaceholderIcon = PlaceholderIcon.HEADPHONE,
        onSurfaceBg: Boolean = false,
        onRetryClick: (() -> Unit)? = null
    ) {

        switchState(State.ERROR)


        applyContent(desc, icon, onSurfaceBg)
        // 按钮显示控制

        if (onRetryClick != null && !btnName.isNullOrEmpty()) {
            this.stateRetryButton.isVisible = true
            this.stateRetryButton.text = btnName
            this.stateRetryButton.setOnClickListener {
                onRetryClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            this.stateRetryButton.isVisible = false
            // A null label becomes empty text.
            this.stateRetryButton.text = btnName ?: ""
            if (onRetryClick == null) {
                this.stateRetryButton.setOnClickListener(null)
            } else {
                this.stateRetryButton.setOnClickListener {
                    onRetryClick()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }

    /**
     * LOADING is the only state that shows the animation, and HIDDEN hides both children. Every
     * other state cancels the looping animation; starting it is left to showLoading.
     */
    private fun switchState(s: State) {
        currentState = s

        loadingView.isVisible = s == State.LOADING
        contentView.isVisible = (s == State.ERROR) || (s == State.EMPTY)
        if (s != State.LOADING) {
            loadingView.cancelAnimation()
        }
    }

    /**
     * 隐藏所有状态视图，显示正常内容
     */
    fun hide() {
        switchState(State.HIDDEN)
    }

    /*
    status View渲染提供
     */
    fun render(state: PageState) {
        // Content hides the overlay without applying any style; every other state applies its
        // style before showing.
        when (state) {
            is PageState.Content -> hide()

            is PageState.Loading -> {
                applyStyle(state.style)
                showLoading()
            }

            is PageState.Empty -> {
                applyStyle(state.style)
                // Unlike Error, Empty falls back to the retry string for the label, although the
                // button is still shown only when the state has an action.
                showEmpty(
                    desc = state.message.toString(),
                    btnName = state.action?.text?.toString()
                        ?: appCtx.getString(R.string.common_ui_retry),
                    icon = state.style.icon ?: PlaceholderIcon.BOX,
                    onSurfaceBg = state.style.onSurfaceBg,
                    onRetryClick = state.action?.onClick
                )
            }

            is PageState.Error -> {
                applyStyle(state.style)
                showError(
                    desc = state.message.toString(),
                    btnName = state.action?.text?.toString(),          // 传 null 就不显示按钮
                    icon = state.style.icon ?: PlaceholderIcon.HEADPHONE,
                    onSurfaceBg = state.style.onSurfaceBg,
                    onRetryClick = state.action?.onClick
                )
            }
        }
    }


    /** 显示加载 */
    fun showLoading() {
        switchState(State.LOADING)
        // Must come after switchState, which only makes the animation visible and never starts it.
        loadingView.playAnimation()
    }


}
