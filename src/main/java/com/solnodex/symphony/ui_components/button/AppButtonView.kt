/*
 * A composite button that keeps two stacked containers from the inflated binding, an enabled one
 * and a disabled copy, and onButtonEnabledChanged shows one and hides the other. The chosen size
 * and variant are turned into cached pixel and ARGB values. updateButtonStyle applies those values
 * to the enabled side, then syncToDisabledButton copies text, icon and sizes onto the disabled
 * side. The size, variant and non-null icon setters re-run this style pass, while text changes
 * only redo icon spacing. Click and touch listeners go to the enabled container, and taps on the
 * disabled container go to onDisableClick.
 */
package com.solnodex.symphony.ui_components.button

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.ui_components.R
import com.solnodex.symphony.ui_components.databinding.UiComponentsViewDynaButtonBinding
import com.solnodex.symphony.ui_components.typography.extensions.applyToTextView
import kotlin.math.roundToInt

@Deprecated("已废弃，请迁移到 com.solnodex.common.ui.button.DynaButtonView", replaceWith = ReplaceWith("DynaButtonView", "com.solnodex.common.ui.button.DynaButtonView"))
class AppButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Inflated into this view as a field initializer, so the child views exist before init reads
     * attributes.
     */
    private val binding = UiComponentsViewDynaButtonBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    // ==================== 状态 ====================
    private var isButtonEnabled: Boolean = true
    /**
     * These defaults stay in effect when the view is created without XML attributes.
     */
    private var buttonSize: AppButtonSize = AppButtonSize.Medium
    private var buttonVariant: AppButtonVariant = AppButtonVariant.Filled
    private var text: String = ""
    private var onDisableClick: (() -> Unit)? = null

    // ==================== 缓存的颜色值 ====================
    private var cachedTextColor: Int = 0
    private var cachedBackgroundColor: Int = 0
    private var cachedBorderColor: Int = 0

    // ==================== 缓存的尺寸值（px） ====================
    private var cachedHeight: Int = 0
    private var cachedMinWidth: Int = 0
    private var cachedHorizontalPadding: Int = 0
    private var cachedIconSize: Int = 0
    private var cachedIconPadding: Int = 0
    private var cachedCornerRadius: Float = 0f

    // ==================== Public API ====================

    override fun setEnabled(enabled: Boolean) {
        // An unchanged state returns early, so repeated calls leave container visibility alone.
        if (isButtonEnabled == enabled) return
        setButtonEnabled(enabled)
    }

    override fun isEnabled(): Boolean = isButtonEnabled

    /**
     * An empty string hides both text views, which makes an icon-only button, so the icon margin
     * must be recomputed afterwards.
     */
    fun setText(value: String) {
        text = value
        binding.textView.text = value
        binding.textView.visibility = if (value.isNotEmpty()) VISIBLE else GONE
        binding.disabledTextView.text = value
        binding.disabledTextView.visibility = if (value.isNotEmpty()) VISIBLE else GONE
        updateIconPadding()
    }

    fun getText(): String = binding.textView.text.toString()

    /**
     * The icon is handed as-is to load for both icon views; null hides both instead.
     */
    fun setIcon(icon: Any?) {
        if (icon == null) {
            binding.iconView.visibility = GONE
            binding.disabledIconView.visibility = GONE
        } else {
            binding.iconView.load(icon)
            binding.iconView.visibility = VISIBLE
            binding.disabledIconView.load(icon)
            binding.disabledIconView.visibility = VISIBLE
            // The full restyle runs only when an icon is set; both paths still recompute the icon
            // margin below.
            updateButtonStyle()
        }
        updateIconPadding()
    }

    fun setSize(size: AppButtonSize) {
        setButtonSize(size)
        updateButtonStyle()
    }

    fun setVariant(variant: AppButtonVariant) {
        setButtonVariant(variant)
        updateButtonStyle()
    }

    fun setOnDisableClickListener(listener: () -> Unit) {
        onDisableClick = listener
    }

    /**
     * The listener is attached to the enabled container, so it is not reached while that container
     * is GONE; taps in that state go to onDisableClick.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.enabledButtonContainer.setOnClickListener(l)
    }

    override fun hasOnClickListeners(): Boolean {
        return binding.enabledButtonContainer.hasOnClickListeners()
    }

    override fun setOnTouchListener(l: OnTouchListener?) {
        binding.enabledButtonContainer.setOnTouchListener(l)
    }

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.DynaButtonView)
            try {
                setButtonEnabled(a.getBoolean(R.styleable.DynaButtonView_android_enabled, true))
                // The attribute integer indexes the enum entries in declaration order; a value
                // outside their range throws.
                setButtonSize(AppButtonSize.entries[a.getInt(R.styleable.DynaButtonView_dynaButtonSize, 1)])
                setButtonVariant(AppButtonVariant.entries[a.getInt(R.styleable.DynaButtonView_dynaButtonVariant, 0)])
                setText(a.getString(R.styleable.DynaButtonView_android_text) ?: "")
                val icon = a.getDrawable(R.styleable.DynaButtonView_android_drawable)
                if (icon != null) {
                    setIcon(icon)
                }
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                a.recycle()
            }
        }

        // The caches are filled again here because, without attrs, setButtonSize and
        // setButtonVariant never ran.
        cacheSizeValues()
        cacheColorValues()

        binding.disabledButtonContainer.onClickWithDebounce {
            onDisableClick?.invoke()
        }

        binding.enabledButtonContainer.bindViewTouchAlpha()

        updateButtonStyle()
    }

    private fun cacheColorValues() {
        cachedTextColor = buttonVariant.contentColor.toArgb()
        // A variant without a background or border colour yields TRANSPARENT, so no fill or stroke
        // is drawn.
        cachedBackgroundColor = buttonVariant.backgroundColor?.toArgb() ?: Color.TRANSPARENT
        cachedBorderColor = buttonVariant.borderColor?.toArgb() ?: Color.TRANSPARENT
    }

    private fun cacheSizeValues() {
        cachedHeight = buttonSize.height.getDpInt()
        cachedMinWidth = buttonSize.minWidth.getDpInt()
        cachedHorizontalPadding = buttonSize.horizontalPadding.getDpInt()
        cachedIconSize = buttonSize.iconSize.getDpInt()
        cachedIconPadding = buttonSize.iconPadding.getDpInt()
        cachedCornerRadius = buttonSize.cornerRadius.getDp()
    }

    /**
     * Converts dp to px using the display density, e.g. 40 at density 2.75 gives 110f.
     */
    private fun Number.getDp(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            context.resources.displayMetrics
        )
    }

    /**
     * Rounds to the nearest pixel, e.g. 1dp at density 2.75 gives 2.75 and becomes 3.
     */
    private fun Number.getDpInt(): Int {
        return this.getDp().roundToInt()
    }

    /**
     * Dp wrappers unwrap the raw value and reuse the Number conversions.
     */
    private fun Dp.getDp(): Float = value.getDp()

    private fun Dp.getDpInt(): Int = value.getDpInt()


    private fun onButtonEnabledChanged(isButtonEnabled: Boolean) {
        binding.enabledButtonContainer.visibility = if (isButtonEnabled) VISIBLE else GONE
        val disabled = !isButtonEnabled
        binding.disabledButtonContainer.visibility = if (disabled) VISIBLE else GONE
    }

    /**
     * Each call builds a new rounded rectangle, so each container gets its own drawable instance.
     */
    private fun createButtonBackground(enabled: Boolean): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cachedCornerRadius
            if (cachedBackgroundColor != Color.TRANSPARENT) {
                setColor(cachedBackgroundColor)
            }
            if (cachedBorderColor != Color.TRANSPARENT) {
                // The border is 1dp wide, rounded to whole pixels.
                setStroke(1.getDpInt(), cachedBorderColor)
            }
        }
    }

    /**
     * The private setters only change state and caches; the public setters add the restyle.
     */
    private fun setButtonEnabled(value: Boolean) {
        if (isButtonEnabled == value) return
        isButtonEnabled = value
        onButtonEnabledChanged(value)
    }

    private fun setButtonSize(value: AppButtonSize) {
        buttonSize = value
        cacheSizeValues()
    }

    private fun setButtonVariant(value: AppButtonVariant) {
        buttonVariant = value
        cacheColorValues()
    }

    private fun updateButtonStyle() {
        // The cast expects FrameLayout params, and reassigning layoutParams requests a new layout
        // so the height takes effect.
        val enabledLp = binding.enabledButtonContainer.layoutParams as LayoutParams
        enabledLp.height = cachedHeight
        binding.enabledButtonContainer.layoutParams = enabledLp

        binding.enabledButtonContainer.minimumWidth = cachedMinWidth
        binding.enabledButtonContainer.setPadding(
            cachedHorizontalPadding,
            0,
            cachedHorizontalPadding,
            0
        )

        buttonSize.textStyle.applyToTextView(binding.textView)
        binding.textView.setTextColor(cachedTextColor)

        val iconLp = binding.iconView.layoutParams as LinearLayout.LayoutParams
        iconLp.width = cachedIconSize
        iconLp.height = cachedIconSize
        // The gap is used only when both icon and text are visible, e.g. an icon with empty text
        // gives 0.
        iconLp.marginEnd = if (binding.iconView.visibility == VISIBLE && binding.textView.visibility == VISIBLE) cachedIconPadding else 0
        binding.iconView.layoutParams = iconLp

        binding.enabledButtonContainer.background = createButtonBackground(true)
        binding.enabledButtonContainer.alpha = 1.0f

        binding.disabledButtonContainer.background = createButtonBackground(false)
        // The disabled container uses the same colours, faded to 30% opacity.
        binding.disabledButtonContainer.alpha = 0.3f

        // Must run after the enabled-side updates above, because it copies from textView and
        // iconView.
        syncToDisabledButton()
    }

    private fun syncToDisabledButton() {
        binding.disabledTextView.text = binding.textView.text
        binding.disabledTextView.visibility = if (binding.textView.visibility == VISIBLE) VISIBLE else GONE

        binding.disabledIconView.visibility = if (binding.iconView.visibility == VISIBLE) VISIBLE else GONE
        if (binding.iconView.visibility == VISIBLE) {
            // Copies the drawable already on the enabled icon instead of loading the source again.
            binding.disabledIconView.setImageDrawable(binding.iconView.drawable)
        }

        buttonSize.textStyle.applyToTextView(binding.disabledTextView)
        binding.disabledTextView.setTextColor(cachedTextColor)

        val disabledIconLp = binding.disabledIconView.layoutParams as LinearLayout.LayoutParams
        disabledIconLp.width = cachedIconSize
        disabledIconLp.height = cachedIconSize
        // The visibility check reads the enabled views, so both sides get the same gap.
        disabledIconLp.marginEnd = if (binding.iconView.visibility == VISIBLE && binding.textView.visibility == VISIBLE) cachedIconPadding else 0
        binding.disabledIconView.layoutParams = disabledIconLp

        // The height, minimum width and padding match the enabled container, so swapping
        // containers does not change the view's size.
        val disabledLp = binding.disabledButtonContainer.layoutParams as FrameLayout.LayoutParams
        disabledLp.height = cachedHeight
        binding.disabledButtonContainer.layoutParams = disabledLp

        binding.disabledButtonContainer.minimumWidth = cachedMinWidth
        binding.disabledButtonContainer.setPadding(
            cachedHorizontalPadding,
            0,
            cachedHorizontalPadding,
            0
        )
    }

    /**
     * Applies the same margin rule as the style pass but changes only the margins, leaving icon
     * size and colours alone; setText and setIcon call it.
     */
    private fun updateIconPadding() {
        val marginEnd = if (binding.iconView.visibility == VISIBLE && binding.textView.visibility == VISIBLE) {
            cachedIconPadding
        } else {
            0
        }
        val iconLp = binding.iconView.layoutParams as LinearLayout.LayoutParams
        DynaLog.d("iconView marginEnd -> $marginEnd")
        iconLp.marginEnd = marginEnd
        binding.iconView.layoutParams = iconLp

        val disabledIconLp = binding.disabledIconView.layoutParams as LinearLayout.LayoutParams
        disabledIconLp.marginEnd = marginEnd
        binding.disabledIconView.layoutParams = disabledIconLp
    }

}
