/*
 * Draws a styled button as a FrameLayout that holds two inflated containers: one is shown while
 * enabled and a dimmed copy is shown while disabled. Changing the size or variant recomputes
 * cached pixel sizes and colors, and updateButtonStyle applies them to the enabled views and then
 * mirrors them onto the disabled ones. Enabled state lives in isButtonEnabled rather than in the
 * View's own enabled flag. While the button is disabled and has an onDisableClick listener, touch
 * and accessibility clicks are routed through performClick to that listener. init must parse
 * attributes, then cache, then style, because styling reads only the cached values.
 */
package com.solnodex.common.ui.button

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.res.use
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.solnodex.common.ui.R
import com.solnodex.common.ui.databinding.CommonUiViewDynaButtonBinding
import com.solnodex.common.ui.typography.applyDynaTextStyle
import com.solnodex.lib.image.extensions.load
import kotlin.math.roundToInt

class DynaButtonView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

  private val binding = CommonUiViewDynaButtonBinding.inflate(LayoutInflater.from(context), this)
  /**
   * Sole source of truth for enabled state; setEnabled and isEnabled read and write this instead
   * of the View flag.
   */
  private var isButtonEnabled = true
  /**
   * Assigning recomputes the cached sizes, so callers only need to restyle afterwards.
   */
  private var buttonSize: DynaButtonSize = DynaButtonSize.Medium
    set(value) {
      field = value
      cacheSizeValues()
    }
  private var buttonVariant: DynaButtonVariant = DynaButtonVariant.Filled
    set(value) {
      field = value
      cacheColorValues()
    }
  private var onDisableClick: (() -> Unit)? = null
  /**
   * Latched on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL, so one gesture is never
   * split between the two touch paths.
   */
  private var isHandlingDisabledTouch = false

  /**
   * Cached pixel sizes and resolved colors; every drawing helper reads these instead of the size
   * or variant.
   */
  private var cachedHeight = 0
  private var cachedMinWidth = 0
  private var cachedHorizontalPadding = 0
  private var cachedIconSize = 0
  private var cachedIconPadding = 0
  private var cachedCornerRadius = 0f
  private var cachedTextColor = 0
  private var cachedBackgroundColor = 0
  private var cachedBorderColor = 0
  private var cachedPressedOverlay = 0

  /**
   * Writes the disabled text view as well and recomputes icon margins, because the gap only
   * applies when both text and icon are visible.
   */
  var text: String = ""
    set(value) {
      field = value
      binding.textView.text = value
      binding.textView.isVisible = value.isNotEmpty()
      binding.disabledTextView.text = value
      binding.disabledTextView.isVisible = value.isNotEmpty()
      updateIconPadding()
    }

  private val disabledClickGestureDetector =
    GestureDetector(
      context,
      object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
          return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
          return performClick()
        }
      },
    )

  init {
    // When attrs is null the setters never run, so the explicit cache calls below are still
    // needed.
    parseAttributes(attrs)
    cacheSizeValues()
    cacheColorValues()
    setupTouchEffect()
    updateButtonStyle()
  }

  private fun parseAttributes(attrs: AttributeSet?) {
    attrs ?: return
    // Order matters here: the variant is set before the icon so setIcon tints with the variant's
    // cached text color. The size is set first so that the style call inside setIcon uses the
    // right dimensions.
    context.obtainStyledAttributes(attrs, R.styleable.DynaButtonView).use { array ->
      setButtonEnabled(array.getBoolean(R.styleable.DynaButtonView_android_enabled, true))
      buttonSize =
        DynaButtonSize.entries[
          array.getInt(R.styleable.DynaButtonView_dynaButtonSize, 1)
        ]
      buttonVariant =
        DynaButtonVariant.entries[
          array.getInt(
            R.styleable.DynaButtonView_dynaButtonVariant,
            0,
          ),
        ]
      text = array.getString(R.styleable.DynaButtonView_android_text).orEmpty()
      array.getDrawable(R.styleable.DynaButtonView_android_drawable)?.let { setIcon(it) }
    }
  }

  private fun cacheSizeValues() {
    cachedHeight = buttonSize.height.toDpInt()
    cachedMinWidth = buttonSize.minWidth.toDpInt()
    cachedHorizontalPadding = buttonSize.horizontalPadding.toDpInt()
    cachedIconSize = buttonSize.iconSize.toDpInt()
    cachedIconPadding = buttonSize.iconPadding.toDpInt()
    cachedCornerRadius = buttonSize.cornerRadius.toDp()
  }

  private fun cacheColorValues() {
    cachedTextColor = buttonVariant.getContentColor(context)
    // A variant with no background or border is stored as 0, which the background builder treats
    // as "skip".
    cachedBackgroundColor = buttonVariant.getBackgroundColor(context) ?: 0
    cachedBorderColor = buttonVariant.getBorderColor(context) ?: 0
    cachedPressedOverlay = buttonVariant.getPressedOverlay(context)
  }

  private fun setupTouchEffect() {
    binding.enabledButtonContainer.setOnTouchListener { view, event ->
      when (event.action) {
        MotionEvent.ACTION_DOWN -> view.foreground = createPressedOverlay()
        MotionEvent.ACTION_UP,
        MotionEvent.ACTION_CANCEL -> view.foreground = null
      }
      // Returning false lets the container still handle the event and fire its click listener. The
      // listener only toggles the pressed overlay on down and clears it on up or cancel.
      false
    }
  }

  /**
   * Treats the number as dp and returns pixels for the current density; for example, 48 at density
   * 2.0 gives 96f.
   */
  private fun Number.toDp(): Float {
    return TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      toFloat(),
      context.resources.displayMetrics,
    )
  }

  /**
   * Rounds to the nearest pixel; for example, 1 at density 1.5 gives 1.5, which becomes 2.
   */
  private fun Number.toDpInt(): Int = toDp().roundToInt()

  /**
   * Compose Dp values are unwrapped and sent through the same conversion.
   */
  private fun androidx.compose.ui.unit.Dp.toDp(): Float = value.toDp()

  private fun androidx.compose.ui.unit.Dp.toDpInt(): Int = value.toDpInt()

  private fun createButtonBackground(): GradientDrawable {
    return GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      cornerRadius = cachedCornerRadius
      // A 0 color leaves the shape unfilled, and below, a 0 border color leaves it without a
      // stroke.
      if (cachedBackgroundColor != 0) {
        setColor(cachedBackgroundColor)
      }
      if (cachedBorderColor != 0) {
        // The border is 1dp wide, converted to whole pixels.
        setStroke(1.toDpInt(), cachedBorderColor)
      }
    }
  }

  private fun createPressedOverlay(): GradientDrawable {
    return GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      cornerRadius = cachedCornerRadius
      setColor(cachedPressedOverlay)
    }
  }

  override fun performClick(): Boolean {
    if (isButtonEnabled) {
      return super.performClick()
    }

    val disabledClickListener = onDisableClick
    if (disabledClickListener == null) {
      return super.performClick()
    }

    // The super call keeps the normal click side effects such as the accessibility event. The
    // result is then forced to true because the disabled listener handled the click.
    super.performClick()
    disabledClickListener.invoke()
    return true
  }

  override fun setOnClickListener(l: OnClickListener?) {
    // Listeners go to the enabled container, which is hidden while disabled, so they cannot fire
    // in that state.
    binding.enabledButtonContainer.setOnClickListener(l)
  }

  override fun performAccessibilityAction(action: Int, arguments: Bundle?): Boolean {
    // Only a disabled button with a disabled-click listener reroutes ACTION_CLICK. Every other
    // action falls through to the default handling.
    if (
      action == AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK.id &&
        !isButtonEnabled &&
        onDisableClick != null
    ) {
      return performClick()
    }
    return super.performAccessibilityAction(action, arguments)
  }

  override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
    super.onInitializeAccessibilityNodeInfo(info)
    if (!isButtonEnabled && onDisableClick != null) {
      // Advertises the button as clickable to accessibility services so the rerouted click above
      // is reachable.
      info.isClickable = true
      info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
    }
  }

  override fun hasOnClickListeners(): Boolean {
    return binding.enabledButtonContainer.hasOnClickListeners()
  }

  // While disabled with a disabled-click listener, the whole gesture goes to the detector.
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
      // Decided once per gesture, so enabling or disabling mid-gesture does not change the path
      // taken.
      isHandlingDisabledTouch = !isButtonEnabled && onDisableClick != null
    }

    if (!isHandlingDisabledTouch) {
      return super.dispatchTouchEvent(ev)
    }

    disabledClickGestureDetector.onTouchEvent(ev)

    if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
      isHandlingDisabledTouch = false
    }
    // Consumes every event of a rerouted gesture, so child views never see it.
    return true
  }

  override fun setEnabled(enabled: Boolean) {
    // Returns early on no change, and super.setEnabled is not called, so the View's own flag is
    // left as it is.
    if (isButtonEnabled == enabled) {
      return
    }
    setButtonEnabled(enabled)
  }

  override fun isEnabled(): Boolean {
    return isButtonEnabled
  }

  /**
   * Setting null hides both icon views. Any other value is loaded into both views, tinted with the
   * cached text color, and restyled. Icon margins are recomputed in either case.
   */
  fun setIcon(icon: Any?) {
    if (icon == null) {
      binding.iconView.isVisible = false
      binding.disabledIconView.isVisible = false
    } else {
      binding.iconView.load(icon)
      binding.iconView.isVisible = true
      binding.iconView.setColorFilter(cachedTextColor)
      binding.disabledIconView.load(icon)
      binding.disabledIconView.isVisible = true
      binding.disabledIconView.setColorFilter(cachedTextColor)
      updateButtonStyle()
    }
    updateIconPadding()
  }

  fun setOnDisableClickListener(listener: (() -> Unit)?) {
    onDisableClick = listener
    // Clickable uses the same rule as onButtonEnabledChanged, so the result is the same whichever
    // of the two runs last.
    super.setClickable(!isButtonEnabled && listener != null)
  }

  fun setSize(size: DynaButtonSize) {
    buttonSize = size
    updateButtonStyle()
    // Icon margins depend on the cached icon padding, which the size change just updated.
    updateIconPadding()
  }

  fun setVariant(variant: DynaButtonVariant) {
    // The setter has already re-resolved the colors; restyling reapplies the text and icon tint
    // and rebuilds both backgrounds.
    buttonVariant = variant
    updateButtonStyle()
  }

  private fun setButtonEnabled(enabled: Boolean) {
    if (isButtonEnabled == enabled) {
      return
    }

    isButtonEnabled = enabled
    onButtonEnabledChanged(enabled)
  }

  private fun onButtonEnabledChanged(enabled: Boolean) {
    binding.enabledButtonContainer.isVisible = enabled
    // Exactly one container is visible at a time.
    binding.disabledButtonContainer.isVisible = !enabled
    binding.disabledButtonContainer.apply {
      // The disabled container is kept non-enabled and non-clickable. Disabled taps are then
      // handled by this view's dispatchTouchEvent rather than by the child.
      setEnabled(false)
      isClickable = false
    }
    super.setClickable(!enabled && onDisableClick != null)
  }

  private fun updateButtonStyle() {
    binding.enabledButtonContainer.apply {
      updateLayoutParams<FrameLayout.LayoutParams> { height = cachedHeight }
      // A 0 minimum width leaves the container's current minimumWidth unchanged.
      if (cachedMinWidth > 0) {
        minimumWidth = cachedMinWidth
      }
      setPadding(cachedHorizontalPadding, 0, cachedHorizontalPadding, 0)
    }

    binding.textView.apply {
      applyDynaTextStyle(buttonSize.textStyle)
      setTextColor(cachedTextColor)
    }

    binding.iconView.apply {
      updateLayoutParams<LinearLayout.LayoutParams> {
        width = cachedIconSize
        height = cachedIconSize
      }
      setColorFilter(cachedTextColor)
    }

    binding.enabledButtonContainer.background = createButtonBackground()
    // The enabled container is always fully opaque; only the disabled copy gets the variant's
    // disabled alpha.
    binding.enabledButtonContainer.alpha = 1f
    syncToDisabledButton()
  }

  private fun syncToDisabledButton() {
    // The disabled views copy text, visibility and drawable from the enabled views, so they always
    // match whatever was last applied there.
    binding.disabledTextView.text = binding.textView.text
    binding.disabledTextView.isVisible = binding.textView.isVisible
    binding.disabledTextView.applyDynaTextStyle(buttonSize.textStyle)
    binding.disabledTextView.setTextColor(cachedTextColor)

    binding.disabledIconView.isVisible = binding.iconView.isVisible
    if (binding.iconView.isVisible) {
      binding.disabledIconView.setImageDrawable(binding.iconView.drawable)
      binding.disabledIconView.setColorFilter(cachedTextColor)
    }
    binding.disabledIconView.updateLayoutParams<LinearLayout.LayoutParams> {
      width = cachedIconSize
      height = cachedIconSize
      // Uses the same margin rule as updateIconPadding: the gap applies only when both icon and
      // text are visible.
      marginEnd = if (binding.iconView.isVisible && binding.textView.isVisible) cachedIconPadding else 0
    }

    binding.disabledButtonContainer.apply {
      updateLayoutParams<FrameLayout.LayoutParams> { height = cachedHeight }
      if (cachedMinWidth > 0) {
        minimumWidth = cachedMinWidth
      }
      setPadding(cachedHorizontalPadding, 0, cachedHorizontalPadding, 0)
      background = createButtonBackground()
      alpha = DynaButtonVariant.disabledAlpha
    }
  }

  private fun updateIconPadding() {
    val iconMargin =
      if (binding.iconView.isVisible && binding.textView.isVisible) cachedIconPadding else 0

    binding.iconView.updateLayoutParams<LinearLayout.LayoutParams> { marginEnd = iconMargin }
    binding.disabledIconView.updateLayoutParams<LinearLayout.LayoutParams> {
      marginEnd = iconMargin
    }
  }
}
