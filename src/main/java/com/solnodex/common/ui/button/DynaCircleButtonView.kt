/*
 * Draws a circular button as a FrameLayout holding one centered ImageView, with an oval
 * background, a tinted icon and a size from DynaCircleButtonSize. Construction reads the XML
 * attributes, converts the size's dp values to pixels, installs the touch listener for the pressed
 * overlay, then applies the style. Later size changes repeat the conversion and restyling through
 * the buttonSize setter. Enabled state lives in isButtonEnabled, not View's own flag, so a
 * disabled button still gets taps, routes them to the disable-click callback, and shows it only
 * through alpha.
 */
package com.solnodex.common.ui.button

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.solnodex.common.ui.R
import com.solnodex.lib.image.extensions.load
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.math.roundToInt

/**
 * 圆形按钮视图
 */
class DynaCircleButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    /**
     * setEnabled never calls super, so View's enabled state is untouched and taps keep reaching
     * the click wrapper.
     */
    private var isButtonEnabled = true
    /**
     * Every assignment, including the one in parseAttributes during init, recomputes pixel sizes
     * and restyles the view at once.
     */
    private var buttonSize = DynaCircleButtonSize.Medium
        set(value) {
            field = value
            updateButtonStyle()
        }
    /**
     * Runs instead of the click listener while disabled; if null, a disabled tap does nothing
     * beyond the click tracking.
     */
    private var onDisableClick: (() -> Unit)? = null

    // 缓存优化 - 避免重复计算
    private val cachedBackgroundColor by lazy {
        // Read once on first use and then reused for every restyle and pressed overlay.
        DynaCircleButtonStyle.getBackgroundColor(context)
    }

    private val cachedIconTint by lazy {
        DynaCircleButtonStyle.getIconTint(context)
    }

    private val cachedPressedOverlay by lazy {
        DynaCircleButtonStyle.getPressedOverlay(context)
    }

    /**
     * Pixel sizes derived from buttonSize; zero until cacheSizeValues first runs.
     */
    private var cachedButtonSize = 0
    private var cachedIconSize = 0

    init {
        // The icon is added before styling so updateButtonStyle can give it centered square layout
        // params.
        addView(iconView)
        parseAttributes(attrs)
        cacheSizeValues()
        setupTouchEffect()
        updateButtonStyle()
    }

    private fun cacheSizeValues() {
        cachedButtonSize = getDpInt(buttonSize.buttonSize.value)
        cachedIconSize = getDpInt(buttonSize.iconSize.value)
    }

    private fun createPressedOverlay(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(cachedPressedOverlay)
        }
    }

    /**
     * Scales dp by the display density and rounds to the nearest int, e.g. 18 dp at density 2.75
     * is 49.5, giving 50 px.
     */
    private fun getDpInt(dp: Number) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context.resources.displayMetrics
    ).roundToInt()

    private fun parseAttributes(attrs: AttributeSet?) {
        attrs?.let { attr ->
            context.obtainStyledAttributes(attr, R.styleable.DynaCircleButtonView).run {
                try {
                    isEnabled = getBoolean(R.styleable.DynaCircleButtonView_android_enabled, true)
                    // Enum index from XML, 1 when the attribute is absent; the assignment goes
                    // through the setter and restyles immediately.
                    buttonSize = DynaCircleButtonSize.entries[getInt(R.styleable.DynaCircleButtonView_dynaCircleButtonSize, 1)]

                    getDrawable(R.styleable.DynaCircleButtonView_android_src)?.let(iconView::setImageDrawable)
                } finally {
                    // In finally, so the TypedArray is released even if reading an attribute
                    // throws.
                    recycle()
                }
            }
        }
    }

    override fun isEnabled() = isButtonEnabled

    override fun setEnabled(value: Boolean) {
        if (isButtonEnabled == value) return

        isButtonEnabled = value
        updateAlpha()
    }

    fun setIcon(icon: Any?) {
        icon?.let {
            // The tint is reapplied after each load; a null icon is ignored and the current one
            // stays.
            iconView.load(icon)
            iconView.setColorFilter(cachedIconTint)
        }
    }

    fun setSize(size: DynaCircleButtonSize) {
        buttonSize = size
    }

    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        // Every listener, even null, is wrapped in a non-null lambda, so the view becomes
        // clickable and each tap is tracked whether enabled or not.
        super.setOnClickListener { view ->
            if (isButtonEnabled) {
                onClickListener?.onClick(view)
            } else {
                onDisableClick?.invoke()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    fun setOnDisableClickListener(listener: () -> Unit) {
        onDisableClick = listener
    }

    private fun setupTouchEffect() {
        setOnTouchListener { view, event ->
            if (isButtonEnabled) {
                when (event.action) {
                    android.view.MotionEvent.ACTION_DOWN -> {
                        // A new oval overlay is made on each press while enabled; UP or CANCEL
                        // removes it.
                        foreground = createPressedOverlay()
                    }
                    android.view.MotionEvent.ACTION_UP,
                    android.view.MotionEvent.ACTION_CANCEL -> {
                        foreground = null
                    }
                }
            }
            false // 让点击事件正常传递
        }
    }

    private fun updateAlpha() {
        alpha = if (isButtonEnabled) 1.0f else DynaCircleButtonStyle.disabledAlpha
    }

    private fun updateButtonStyle() {
        // 更新大小
        cacheSizeValues()
        // Sets the existing LayoutParams (or new ones if none) to a square of cachedButtonSize px.
        layoutParams = layoutParams?.apply {
            width = cachedButtonSize
            height = cachedButtonSize
        } ?: LayoutParams(cachedButtonSize, cachedButtonSize)

        // 更新背景
        val backgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(cachedBackgroundColor)
        }
        background = backgroundDrawable

        // 更新图标
        iconView.layoutParams = LayoutParams(cachedIconSize, cachedIconSize).apply {
            gravity = android.view.Gravity.CENTER
        }
        iconView.setColorFilter(cachedIconTint)

        // 更新透明度
        updateAlpha()
    }
}
