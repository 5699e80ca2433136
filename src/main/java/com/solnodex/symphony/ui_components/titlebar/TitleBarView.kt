package com.solnodex.symphony.ui_components.titlebar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.ui_components.R
import com.solnodex.symphony.ui_components.titlebar.core.CenterAreaElement
import com.solnodex.symphony.ui_components.titlebar.core.ITitleBarComponent
import com.solnodex.symphony.ui_components.titlebar.core.ImageSource
import com.solnodex.symphony.ui_components.titlebar.core.TitleBarElement
import com.solnodex.symphony.ui_components.titlebar.core.TitleBarElementInterface
import com.solnodex.symphony.ui_components.titlebar.elements.CustomViewElement
import com.solnodex.symphony.ui_components.titlebar.elements.IconElement
import com.solnodex.symphony.ui_components.titlebar.elements.TextElement
import com.solnodex.symphony.ui_components.titlebar.theme.TitleBarTheme
import com.solnodex.symphony.ui_components.typography.extensions.applyToTextView
import com.gyf.immersionbar.ImmersionBar
import com.solnodex.symphony.common.utils.extensions.dpInt

import com.solnodex.symphony.ui_components.titlebar.core.LeftAreaElement as LeftSlotElement
import com.solnodex.symphony.ui_components.titlebar.core.RightAreaElement as RightSlotElement

import kotlin.math.roundToInt
import splitties.init.appCtx

import splitties.views.setPaddingDp

/**
 * Title bar.
 *
 * Supports configuring the title and a three-slot layout (left, center, right).
 */
class TitleBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITitleBarComponent {

    // The left container contains the left slot.
    private val leftContainer: LinearLayoutCompat

    // The center container contains the center slot.
    private val centerContainer: LinearLayoutCompat

    // The right container contains the right slot.
    private val rightContainer: LinearLayoutCompat

    private var currentTheme: TitleBarTheme = TitleBarTheme.Light

    /**
     * Defaults: a back icon in left slot 1 and an empty center text. They get views only when
     * applyTheme runs at the end of init.
     */
    private var leftSlot1Element: LeftSlotElement? = IconElement.back()
    /**
     * The safe cast yields null for a slot element that is not a TitleBarElement.
     */
    val leftSlot1: TitleBarElement? get() = leftSlot1Element as? TitleBarElement

    private var leftSlot2Element: LeftSlotElement? = null
    val leftSlot2: TitleBarElement? get() = leftSlot2Element as? TitleBarElement

    private var centerSlotElement: CenterAreaElement? = TextElement("")
    override fun getCenterSlot(): TitleBarElement? = centerSlotElement as? TitleBarElement

    private var rightSlot1Element: RightSlotElement? = null
    val rightSlot1: TitleBarElement? get() = rightSlot1Element as? TitleBarElement

    private var rightSlot2Element: RightSlotElement? = null
    val rightSlot2: TitleBarElement? get() = rightSlot2Element as? TitleBarElement

    private var leftSlot1View: View? = null
    private var leftSlot2View: View? = null
    private var centerSlotView: View? = null
    private var rightSlot1View: View? = null
    private var rightSlot2View: View? = null

    private var inMainPage: Boolean = false

    /**
     * Inflation must come before findViewById, because the containers only exist once the layout
     * is attached to this view.
     */
    init {
        // Inflate base layout.
        LayoutInflater.from(context).inflate(R.layout.ui_components_layout_titlebar, this, true)

        leftContainer = findViewById(R.id.title_left)
        centerContainer = findViewById(R.id.title_center)
        rightContainer = findViewById(R.id.title_right)

        // Parse attributes.
        context.obtainStyledAttributes(attrs, R.styleable.TitleBarView, 0, 0).apply {
            if (hasValue(R.styleable.TitleBarView_title)) {
                // Takes the resolved string, or the literal text when the attribute is not a
                // resource reference.
                val title =
                    getString(R.styleable.TitleBarView_title) ?: getNonResourceString(R.styleable.TitleBarView_title)
                setTitle(title)
            }

            // Set theme.
            val styleValue = getInt(R.styleable.TitleBarView_titleStyle, 0)
            // Only 1 selects Dark. A missing attribute (0) or any other value falls back to Light.
            currentTheme = when (styleValue) {
                1 -> TitleBarTheme.Dark
                else -> TitleBarTheme.Light
            }

            //Set Main Title Bar
            if (hasValue(R.styleable.TitleBarView_inMainPage)) {
                inMainPage = getBoolean(R.styleable.TitleBarView_inMainPage, false)
            }

            // Release current TypedArray resources.
            recycle()
        }

        // Builds the views for the default or attribute-set slots. Each update removes a slot's
        // previous view first, so a view created earlier by setTitle is replaced, not duplicated.
        applyTheme(currentTheme)
    }

    /**
     * Apply theme.
     *
     * @param theme Theme
     */
    private fun applyTheme(theme: TitleBarTheme) {
        // Update padding.
        updatePadding()
        // Update all elements.
        refreshAllElements()
    }

    /**
     * Apply text theme to TextView.
     *
     * @param textView The TextView to apply.
     */
    private fun applyTextStyle(textView: TextView, element: TextElement, isCenterElement: Boolean) {
        // Set font size and font weight according to different positions.
        val textStyle = if (element.style == TextElement.TextStyle.BUTTON) {
            // BUTTON style overrides the position-based text style whatever slot holds the view.
            currentTheme.buttonTextStyle
        } else {
            when {
                isCenterElement -> {
                    currentTheme.centerTitleStyle
                }

                element === leftSlot1Element || element === leftSlot2Element -> {
                    // Left slots use the left text style.
                    currentTheme.leftTextStyle
                }

                element === rightSlot1Element || element === rightSlot2Element -> {
                    // Right slots use the right text style.
                    currentTheme.rightTextStyle
                }

                else -> currentTheme.centerTitleStyle
            }
        }
        textStyle.applyToTextView(textView)


        // Buttons have a fixed 26dp height and 20dp horizontal padding, whatever the text style's
        // size.
        when (element.style) {
            // Set button style.
            TextElement.TextStyle.BUTTON -> {
                textView.setBackgroundResource(currentTheme.buttonTextBackgroundRes)
                textView.setPaddingDp(20, 0, 20, 0)
                textView.height = 26.dpInt
                textView.gravity = Gravity.CENTER
                // Set text color state.
                val colors = intArrayOf(
                    ContextCompat.getColor(context, currentTheme.buttonTextColorEnabledRes),
                    ContextCompat.getColor(context, currentTheme.buttonTextColorDisabledRes)
                )
                // Create color state list.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_enabled),  // Enabled state
                    intArrayOf(-android.R.attr.state_enabled)   // Disabled state
                )
                // ColorStateList picks the first matching state set, so enabled is listed before
                // the disabled (-state_enabled) entry.
                val colorStateList = ColorStateList(states, colors)
                textView.setTextColor(colorStateList)
            }

            // Set normal text style.
            TextElement.TextStyle.TEXT -> {
                // The center title keeps one color in every state. Side texts dim when disabled.
                val textColor = if (isCenterElement) {
                    ColorStateList.valueOf(ContextCompat.getColor(context, currentTheme.titleColorRes))
                } else {
                    val colors = intArrayOf(
                        ContextCompat.getColor(context, currentTheme.textColorEnabledRes),
                        ContextCompat.getColor(context, currentTheme.textColorDisabledRes)
                    )
                    // Create color state list.
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_enabled),  // Enabled state
                        intArrayOf(-android.R.attr.state_enabled)   // Disabled state
                    )
                    ColorStateList(states, colors)
                }
                textView.setTextColor(textColor)
            }
        }

    }

    /**
     * Update all elements.
     */
    private fun refreshAllElements() {
        // Update left slot.
        if (leftSlot1Element != null) updateLeftSlot1()
        // Null slots are skipped. Their views were already removed when the slot was set to null.
        if (leftSlot2Element != null) updateLeftSlot2()
        // Update center slot.
        if (centerSlotElement != null) updateCenterSlot()
        // Update right slot.
        if (rightSlot1Element != null) updateRightSlot1()
        if (rightSlot2Element != null) updateRightSlot2()
    }

    /**
     * Update element layout (call after adding/removing elements).
     */
    private fun updateViewSpacing() {
        // Force update layout.
        updateContainerSpacing(leftContainer)
        // The center container holds a single view, so it needs no spacing between children.
        updateContainerSpacing(rightContainer)
    }

    /**
     * Update container spacing.
     *
     * @param container The container to update.
     */
    private fun updateContainerSpacing(container: LinearLayoutCompat) {
        // Example: elementSpacing 8 at density 3 gives 24px.
        val spacing = currentTheme.elementSpacing.dpInt
        val drawable = object : ColorDrawable(Color.TRANSPARENT) {
            override fun getIntrinsicWidth(): Int = spacing
            override fun getIntrinsicHeight(): Int = spacing
        }.apply {
            setBounds(0, 0, spacing, spacing)
        }
        container.dividerDrawable = drawable
        // SHOW_DIVIDER_MIDDLE puts the gap only between children, never before the first or after
        // the last.
        container.showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
    }

    /**
     * Update center slot view.
     */
    private fun updateCenterSlot() {
        // Remove old slot.
        centerSlotView?.let { centerContainer.removeView(it) }

        // Create new slot element.
        centerSlotView = centerSlotElement?.let { createElement(it as TitleBarElement, true) }

        // Add new slot element.
        centerSlotView?.let { centerContainer.addView(it) }
    }

    /**
     * Update right slot1 view.
     */
    private fun updateRightSlot1() {
        // Removing the old view before adding the new one keeps repeated updates from stacking
        // duplicates.
        rightSlot1View?.let { rightContainer.removeView(it) }
        rightSlot1View = rightSlot1Element?.let { createElement(it as TitleBarElement) }
        rightSlot1View?.let {
            // Inserting at index 0 keeps slot 1 ahead of slot 2, even when slot 1 is replaced
            // after slot 2 was added.
            rightContainer.addView(it, 0)
            // Spacing is refreshed only when a view is actually added. Clearing a slot leaves it
            // as is.
            updateViewSpacing()
        }
    }

    /**
     * Update right slot2 view.
     */
    private fun updateRightSlot2() {
        rightSlot2View?.let { rightContainer.removeView(it) }
        rightSlot2View = rightSlot2Element?.let { createElement(it as TitleBarElement) }
        rightSlot2View?.let {
            // Appending keeps slot 2 after slot 1.
            rightContainer.addView(it)
            updateViewSpacing()
        }
    }

    /**
     * Update left slot 1 view.
     */
    private fun updateLeftSlot1() {
        leftSlot1View?.let { leftContainer.removeView(it) }
        leftSlot1View = leftSlot1Element?.let { createElement(it as TitleBarElement) }
        leftSlot1View?.let {
            // Insert at the start so slot 1 stays before slot 2.
            leftContainer.addView(it, 0)
            updateViewSpacing()
        }
    }

    /**
     * Update left slot 2 view.
     */
    private fun updateLeftSlot2() {
        leftSlot2View?.let { leftContainer.removeView(it) }
        leftSlot2View = leftSlot2Element?.let { createElement(it as TitleBarElement) }
        leftSlot2View?.let {
            leftContainer.addView(it)
            updateViewSpacing()
        }
    }

    /**
     * Changes only the top padding. Slot views are not rebuilt.
     */
    override fun setInMainPage(inMainPage: Boolean) {
        this.inMainPage = inMainPage
        updatePadding()
    }

    private fun updatePadding() {
        val topPadding = calcTopPadding()
        // Only the top padding is recalculated. The other sides keep whatever was set.
        setPadding(paddingLeft, topPadding, paddingRight, paddingBottom)
    }

    private fun calcTopPadding(): Int {
        // Example: a 72px status bar at density 3 on a main page gives 72 + 30 = 102px.
        val extraPadding = if (inMainPage) 10.dpInt else 0
        return ImmersionBar.getStatusBarHeight(context) + extraPadding
    }

    // Converts a dp value to rounded pixels using this view's display metrics.
    private val Number.dpInt: Int
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics
        ).roundToInt()

    /**
     * Set back button click listener.
     *
     * @param listener Listener.
     */
    override fun setBackClick(listener: (View) -> Unit) {
        super.setBackClick(listener)
    }

    override fun setBackVisible(visible: Boolean) {
        super.setBackVisible(visible)
    }

    /**
     * Set close button click listener.
     *
     * @param listener Listener.
     */
    override fun setCloseClick(listener: (View) -> Unit) {
        super.setCloseClick(listener)
    }

    /**
     * currentTheme must be assigned first, because applyTheme and everything it calls read the
     * field, not the parameter. Every slot view is recreated.
     */
    override fun setTheme(theme: TitleBarTheme) {
        currentTheme = theme
        applyTheme(theme)
    }

    override fun setTitle(text: String) {
        super.setTitle(text)
    }

    override fun setLeftSlot1(element: LeftSlotElement?) {
        this.leftSlot1Element = element
        updateLeftSlot1()
    }

    override fun setLeftSlot2(element: LeftSlotElement?) {
        this.leftSlot2Element = element
        updateLeftSlot2()
    }

    override fun setLeftSlots(slot1: LeftSlotElement?, slot2: LeftSlotElement?) {
        setLeftSlot1(slot1)
        setLeftSlot2(slot2)
    }

    override fun setCenterSlot(element: CenterAreaElement?) {
        this.centerSlotElement = element
        updateCenterSlot()
    }

    override fun setRightSlot1(element: RightSlotElement?) {
        this.rightSlot1Element = element
        updateRightSlot1()
    }

    override fun setRightSlot2(element: RightSlotElement?) {
        this.rightSlot2Element = element
        updateRightSlot2()
    }

    override fun setRightSlots(slot1: RightSlotElement?, slot2: RightSlotElement?) {
        setRightSlot1(slot1)
        setRightSlot2(slot2)
    }

    /**
     * This also removes the default back icon. Slots stay empty until set again.
     */
    override fun clearAll() {
        clearLeftArea()
        clearCenterArea()
        clearRightArea()
    }

    override fun clearCenterArea() {
        setCenterSlot(null)
    }

    override fun clearLeftArea() {
        setLeftSlots(null, null)
    }

    override fun clearRightArea() {
        setRightSlots(null, null)
    }

    /**
     * An unknown id reports false, the same as a disabled element.
     */
    override fun isElementEnabled(elementId: String): Boolean {
        return findElement(elementId)?.isEnabled == true
    }

    /**
     * An unknown id is silently ignored.
     */
    override fun setElementEnabled(elementId: String, enabled: Boolean) {
        findElement(elementId)?.let {
            it.isEnabled = enabled
            updateElementView(it)
        }
    }

    override fun isElementVisible(elementId: String): Boolean {
        return findElement(elementId)?.isVisible == true
    }

    override fun setElementVisible(elementId: String, visible: Boolean) {
        findElement(elementId)?.let {
            it.isVisible = visible
            updateElementView(it)
        }
    }

    /**
     * When ids repeat, the first match in the order left1, left2, center, right1, right2 wins.
     */
    override fun findElement(elementId: String): TitleBarElement? {
        return listOfNotNull<TitleBarElementInterface>(
            leftSlot1Element,
            leftSlot2Element,
            centerSlotElement,
            rightSlot1Element,
            rightSlot2Element
        ).firstOrNull { (it as? TitleBarElement)?.id == elementId } as? TitleBarElement
    }

    override fun onElementStateChanged(element: TitleBarElement) {
        updateElementView(element)
    }


    /**
     * Public method to get title bar height.
     *
     * @return Title bar height
     */
    override fun getBarHeight(): Int {
            // Example: 72px status bar plus a 42dp theme height at density 3 gives 72 + 126 =
            // 198px. A main page adds 30px more.
            val top = calcTopPadding()
            return top + currentTheme.height.dpInt
        }

    /**
     * Get theme.
     *
     * @return Current theme
     */
    override fun getTheme(): TitleBarTheme = currentTheme

    /**
     * Get center slot container.
     *
     * @return Center slot container
     */
    override fun getCenterSlotContainer(): View = centerContainer

    /**
     * Update element view state.
     *
     * @param element Element
     */
    private fun updateElementView(element: TitleBarElement) {
        // An element not currently placed in a slot has no view, so this does nothing for it. GONE
        // lets the container close the gap.
        findViewForElement(element)?.apply {
            isEnabled = element.isEnabled
            visibility = if (element.isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Find corresponding View for element.
     *
     * @param element Element
     * @return Corresponding View
     */
    private fun findViewForElement(element: TitleBarElement): View? {
        // Matching is by equality in slot order, so an element present in two slots resolves to
        // the first one's view.
        return when (element) {
            leftSlot1Element -> leftSlot1View
            leftSlot2Element -> leftSlot2View
            centerSlotElement -> centerSlotView
            rightSlot1Element -> rightSlot1View
            rightSlot2Element -> rightSlot2View
            else -> null
        }
    }

    /**
     * Create Element View (bind and set listeners).
     *
     * @param element Element
     * @param isCenterElement Whether it's center element
     * @return Created View
     */
    private fun createElement(element: TitleBarElement, isCenterElement: Boolean = false): View {
        // Bind element to title bar.
        element.bindToTitleBar(this)

        // Only these three element types are supported. Any other TitleBarElement throws. A
        // CustomViewElement's view is used as is, so it must not already have a parent when it is
        // added.
        return when (element) {
            is IconElement -> createIconView(element)
            is TextElement -> createTextView(element, isCenterElement)
            is CustomViewElement -> element.view
            else -> throw IllegalArgumentException("Unsupported element type: ${element.javaClass}")
        }
    }

    /**
     * Create icon View.
     *
     * @param element IconElement
     * @return ImageView
     */
    private fun createIconView(element: IconElement): ImageView {
        return ImageView(context).apply {

            // Preset icons are set immediately. Custom images load asynchronously through Coil's
            // singleton loader into this ImageView.
            when (val source = element.imageSource) {
                is ImageSource.PresetImage -> {
                    setImageResource(source.presetType.res)
                }

                is ImageSource.CustomImage -> {
                    SingletonImageLoader.get(context).enqueue(
                        ImageRequest.Builder(context).data(source.data).target(this).build()
                    )
                }
            }

            // Set icon size and tint - use DP units directly.
            layoutParams = ViewGroup.LayoutParams(
                currentTheme.iconSize.dpInt, currentTheme.iconSize.dpInt
            )

            // Use StateList to support disabled (gray) state.
            imageTintList = ContextCompat.getColorStateList(context, currentTheme.iconTintRes)

            // Set click listener.
            element.onClick?.let { listener ->
                onClickWithDebounce { listener(this) }
            }

            // Set initial state.
            isEnabled = element.isEnabled
            visibility = if (element.isVisible) View.VISIBLE else View.GONE
            // CENTER_INSIDE scales large images down to the icon box but never enlarges small
            // ones.
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    /**
     * Create text View.
     *
     * @param element TextElement
     * @param isCenterElement Whether it's center element
     * @return TextView
     */
    private fun createTextView(element: TextElement, isCenterElement: Boolean = false): TextView {
        return TextView(context).apply {
            // Set text content.
            text = element.text
            // A relative end drawable sits on the left in right-to-left layouts.
            element.drawableEnd?.let { drawableResId ->
                // Use setCompoundDrawablesRelativeWithIntrinsicBounds to set the end drawable (start, top, end, bottom)
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,                      // start
                    null,                      // top
                    AppCompatResources.getDrawable(context, drawableResId),  // end - right
                    null                    // bottom
                )
            }


            // Set max lines to 1.
            maxLines = 1
            // Apply text theme.
            applyTextStyle(this, element, isCenterElement)

            // Set click listener.
            element.onClick?.let { listener ->
                onClickWithDebounce { listener(this) }
            }

            // Set initial state.
            isEnabled = element.isEnabled
            // The text colors are a state list, so setting isEnabled after the style still shows
            // the right color.
            visibility = if (element.isVisible) View.VISIBLE else View.GONE
            // Centers the text within a button's fixed 26dp height.
            gravity = Gravity.CENTER

        }
    }
}

/**
 * Get title bar height (including status bar).
 *
 * @return Title bar height in pixels
 */
fun getTitleBarHeight(): Int {
    val top = ImmersionBar.getStatusBarHeight(appCtx)
    // Uses a fixed 42dp, not the theme height, and ignores the main-page extra padding.
    return 42.dpInt + top
}
