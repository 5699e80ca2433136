/*
 * Builds a themed title bar with up to five slots: two left, one center and two right. Each slot
 * holds an element that is turned into an icon, a text or a custom view. A setter stores the
 * element, and the matching update method removes the slot's old view, builds a new one through
 * createElement and inserts it into the left, center or right container of the inflated layout.
 * Changes to the right slots recompute the center container's maximum width, and each added view
 * refreshes the gaps in the side containers. A theme change, or the end of the constructor, resets
 * the status-bar top padding and rebuilds every non-null slot's view, so colors follow
 * currentTheme.
 */
package com.solnodex.common.ui.titlebar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.solnodex.common.ui.R
import com.solnodex.common.ui.titlebar.core.CenterAreaElement
import com.solnodex.common.ui.titlebar.core.ITitleBarComponent
import com.solnodex.common.ui.titlebar.core.ImageSource
import com.solnodex.common.ui.titlebar.core.TitleBarElement
import com.solnodex.common.ui.titlebar.elements.CustomViewElement
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.titlebar.elements.TextElement
import com.solnodex.common.ui.typography.applyTo
import com.solnodex.lib.image.extensions.load
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.roundToInt
import splitties.init.appCtx
import splitties.views.setPaddingDp
import com.solnodex.common.ui.titlebar.core.LeftAreaElement
import com.solnodex.common.ui.titlebar.core.RightAreaElement

/**
 * Keeps an element and its built view for each slot. The two stay in step only through the setters
 * and update methods, so slot fields should not be assigned directly.
 */
class DynaTitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITitleBarComponent {

    /**
     * Each view builder reads this once when it creates a view, so assigning it alone changes
     * nothing on screen until applyTheme rebuilds the views.
     */
    private var currentTheme: DynaTitleBarTheme = DynaTitleBarConfig.lightTheme
    /**
     * When true, calcTopPadding adds 10 dp above the status-bar height, which raises both the top
     * padding and getBarHeight.
     */
    private var inMainPage: Boolean = false

    // 元素引用和视图引用
    private var leftSlot1Element: LeftAreaElement? = IconElement.back()
    /**
     * Left slot 1 starts as the back icon, the center starts as empty text and the other three
     * slots start empty. None of these has a view until init calls applyTheme.
     */
    private var leftSlot2Element: LeftAreaElement? = null
    // 初始化默认中心元素为空字符串
    private var centerSlotElement: CenterAreaElement? = TextElement("")
    private var rightSlot1Element: RightAreaElement? = null
    private var rightSlot2Element: RightAreaElement? = null

    /**
     * Holds the view built for each slot, or null when the slot is empty or creation returned
     * null. The update methods use it to remove the previous view before adding a new one.
     */
    private var leftSlot1View: View? = null
    private var leftSlot2View: View? = null
    private var centerSlotView: View? = null
    private var rightSlot1View: View? = null
    private var rightSlot2View: View? = null

    // 容器视图
    private val leftContainer: LinearLayoutCompat
    /**
     * These three containers come from the inflated layout. The side containers hold up to two
     * slot views each, and the center container holds one.
     */
    private val centerContainer: LinearLayoutCompat
    private val rightContainer: LinearLayoutCompat

    init {
        // Inflation must run before the findViewById calls, and all three containers must be
        // assigned before any slot update runs.
        LayoutInflater.from(context).inflate(R.layout.common_ui_layout_titlebar, this, true)

        leftContainer = findViewById(R.id.common_ui_title_left)
        centerContainer = findViewById(R.id.common_ui_title_center)
        rightContainer = findViewById(R.id.common_ui_title_right)

        // 读取XML属性
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.DynaTitleBarView,
            0, 0
        )

        // 读取自定义文本
        if (typedArray.hasValue(R.styleable.DynaTitleBarView_title)) {
            // 优先查找资源ID，如果找不到再作为普通字符串处理
            val titleText = typedArray.getString(R.styleable.DynaTitleBarView_title)
                ?: typedArray.getNonResourceString(R.styleable.DynaTitleBarView_title)
            // The title is set before titleStyle is read, so anything built here uses the default
            // light theme until the applyTheme call at the end of init rebuilds the slot views.
            setTitle(titleText) // 直接使用setTitle方法
        }

        // 读取样式
        when (typedArray.getInt(R.styleable.DynaTitleBarView_titleStyle, 0)) {
            // Only 1 selects the dark theme. 0 sets the light theme again, and any other value
            // leaves the light default unchanged.
            1 -> currentTheme = DynaTitleBarConfig.darkTheme
            0 -> currentTheme = DynaTitleBarConfig.lightTheme
        }

        // 读取是否主页
        if (typedArray.hasValue(R.styleable.DynaTitleBarView_inMainPage)) {
            // This is overwritten only when the attribute is present; otherwise the field default
            // of false holds.
            inMainPage = typedArray.getBoolean(R.styleable.DynaTitleBarView_inMainPage, false)
        }
        typedArray.recycle()

        // Until this call the default elements have no views. This call sets the top padding and
        // builds every non-null slot with the theme read above.
        applyTheme(currentTheme)
    }

    override fun setLeftSlot1(element: LeftAreaElement?) {
        leftSlot1Element = element
        updateLeftSlot1()
    }

    override fun setLeftSlot2(element: LeftAreaElement?) {
        leftSlot2Element = element
        updateLeftSlot2()
    }

    override fun setLeftSlots(slot1: LeftAreaElement?, slot2: LeftAreaElement?) {
        setLeftSlot1(slot1)
        setLeftSlot2(slot2)
    }

    override fun setCenterSlot(element: CenterAreaElement?) {
        centerSlotElement = element
        updateCenterSlot()
    }

    override fun setRightSlot1(element: RightAreaElement?) {
        rightSlot1Element = element
        updateRightSlot1()
    }

    override fun setRightSlot2(element: RightAreaElement?) {
        rightSlot2Element = element
        updateRightSlot2()
    }

    override fun setRightSlots(slot1: RightAreaElement?, slot2: RightAreaElement?) {
        setRightSlot1(slot1)
        setRightSlot2(slot2)
    }

    /**
     * The old view is removed before the new one is added because a view that still has a parent
     * cannot be added again. This matters when a custom element hands back the same view instance
     * on a refresh. Slot 1 goes to index 0, so it stays first whichever slot is set first.
     */
    private fun updateLeftSlot1() {
        // 移除旧的左1视图
        leftSlot1View?.let {
            leftContainer.removeView(it)
        }

        // 创建新的左1视图
        leftSlot1View = leftSlot1Element?.let { element ->
            createElement(element as TitleBarElement)
        }

        // 添加新视图，并添加固定的元素间距
        leftSlot1View?.let {
            // Spacing is refreshed only when a view is added; removing a view leaves the divider
            // settings as they were.
            leftContainer.addView(it, 0) // 左1插到前面
            updateViewSpacing()
        }
    }

    // Left Slot 2 (靠近中间)
    private fun updateLeftSlot2() {
        // 移除旧的左2视图
        leftSlot2View?.let {
            leftContainer.removeView(it)
        }

        // 创建新的左2视图
        leftSlot2View = leftSlot2Element?.let { element ->
            createElement(element as TitleBarElement)
        }

        // 添加新视图，并添加固定的元素间距
        leftSlot2View?.let {
            // Slot 2 is appended, so with both slots filled the left container holds slot 1, a
            // gap, then slot 2.
            leftContainer.addView(it) // 左2加到最后
            updateViewSpacing()
        }
    }

    /**
     * Recomputes the center max width first, then rebuilds the single center view. It passes
     * isCenterElement, which selects the title text style and a single title color.
     */
    private fun updateCenterSlot() {
        // 直接在此处调用宽度更新，因为它影响居中文本的可用空间
        updateCenterWidth()

        // 移除旧的中心视图
        centerSlotView?.let {
            centerContainer.removeView(it)
        }

        // 创建新的中心视图，设置为居中
        centerSlotView = centerSlotElement?.let { element ->
            createElement(element as TitleBarElement, isCenterElement = true)
        }

        // 添加新视图
        centerSlotView?.let {
            centerContainer.addView(it)
        }
    }

    /**
     * Right slot 1 is inserted at index 0 and slot 2 is appended, so slot 1 always comes first in
     * the container. The center width is recomputed after every change, including clearing the
     * slot.
     */
    private fun updateRightSlot1() {
        // 移除旧的右1视图
        rightSlot1View?.let {
            rightContainer.removeView(it)
        }

        // 创建新的右1视图
        rightSlot1View = rightSlot1Element?.let { element ->
            createElement(element as TitleBarElement)
        }

        // 添加新视图（插入到第一个位置），并添加固定的元素间距
        rightSlot1View?.let {
            rightContainer.addView(it, 0) // 右1插到前面
            updateViewSpacing()
        }

        // 更新中心标题宽度（因为右侧区域变化了）
        updateCenterWidth()
    }

    private fun updateRightSlot2() {
        // 移除旧的右2视图
        rightSlot2View?.let {
            rightContainer.removeView(it)
        }

        // 创建新的右2视图
        rightSlot2View = rightSlot2Element?.let { element ->
            createElement(element as TitleBarElement)
        }

        // 添加新视图（追加到最后），并添加固定的元素间距
        rightSlot2View?.let {
            rightContainer.addView(it) // 右2加到最后
            updateViewSpacing()
        }

        // 更新中心标题宽度（因为右侧区域变化了）
        updateCenterWidth()
    }

    // 清理方法
    override fun clearLeftArea() {
        // Clearing goes through the setters, so views are removed and, for the right side, the
        // center width is recomputed.
        setLeftSlots(null, null)
    }

    override fun clearCenterArea() {
        setCenterSlot(null)
    }

    override fun clearRightArea() {
        setRightSlots(null, null)
    }

    override fun clearAll() {
        clearLeftArea()
        clearCenterArea()
        clearRightArea()
    }

    /**
     * Checks the slots in the order left 1, left 2, center, right 1, right 2 and returns the first
     * id match. A duplicate id in a later slot is therefore never found. It returns null when no
     * slot matches.
     */
    override fun findElement(elementId: String): TitleBarElement? {
        return listOfNotNull(
            leftSlot1Element,
            leftSlot2Element,
            centerSlotElement,
            rightSlot1Element,
            rightSlot2Element
        ).find { it is TitleBarElement && it.id == elementId } as? TitleBarElement
    }

    override fun setInMainPage(inMainPage: Boolean) {
        this.inMainPage = inMainPage
        // Only the top padding changes here; getBarHeight picks up the extra 10 dp on its next
        // call.
        updatePaddingTop()
    }

    override fun getBarHeight(): Int {
        // ✅ 始终包含状态栏高度
        val statusBarHeight = calcTopPadding()
        // The height value is truncated to whole dp before it is rounded to pixels. For example,
        // 44 dp at density 2.75 gives 121 px, which is added to the top padding, including any
        // main-page extra.
        val contentHeight = DynaTitleBarConfig.height.value.toInt().dpInt // 标题区域高度
        return statusBarHeight + contentHeight
    }

    /**
     * Returns the status-bar height in px from ImmersionBar, plus 10 dp when inMainPage is true.
     * For example, a 72 px status bar at density 3 gives 72 + 30 = 102 px.
     */
    private fun calcTopPadding(): Int {
        var topPadding = 0
        if (inMainPage) {
            topPadding += 10.dpInt
        }
        return topPadding + ImmersionBar.getStatusBarHeight(context)
    }

    override fun getTheme(): DynaTitleBarTheme {
        return currentTheme
    }

    override fun setTheme(theme: DynaTitleBarTheme) {
        currentTheme = theme
        // Rebuilds every slot view, so views built earlier are replaced and click listeners are
        // attached again from each element.
        applyTheme(theme)
    }

    override fun getLeftSlot1(): TitleBarElement? {
        return leftSlot1Element as? TitleBarElement
    }

    override fun getLeftSlot2(): TitleBarElement? {
        return leftSlot2Element as? TitleBarElement
    }

    override fun getCenterSlotContainer(): View {
        return centerContainer
    }

    override fun getCenterSlot(): TitleBarElement? {
        return centerSlotElement as? TitleBarElement
    }

    override fun getRightSlot1(): TitleBarElement? {
        return rightSlot1Element as? TitleBarElement
    }

    override fun getRightSlot2(): TitleBarElement? {
        return rightSlot2Element as? TitleBarElement
    }

    /**
     * Unknown ids are ignored. The element flag is changed first, and updateElementView then
     * copies it to the view.
     */
    override fun setElementVisible(elementId: String, visible: Boolean) {
        findElement(elementId)?.let { element ->
            element.isVisible = visible
            updateElementView(element)
        }
    }

    override fun setElementEnabled(elementId: String, enabled: Boolean) {
        findElement(elementId)?.let { element ->
            element.isEnabled = enabled
            updateElementView(element)
        }
    }

    /**
     * An unknown id reports false, the same as a hidden or disabled element.
     */
    override fun isElementVisible(elementId: String): Boolean {
        return findElement(elementId)?.isVisible ?: false
    }

    override fun isElementEnabled(elementId: String): Boolean {
        return findElement(elementId)?.isEnabled ?: false
    }

    override fun onElementStateChanged(element: TitleBarElement) {
        updateElementView(element)
    }

    private fun updateElementView(element: TitleBarElement) {
        // The flags are copied from the element to its view. GONE rather than INVISIBLE lets the
        // container close the gap and its dividers.
        val view = findViewForElement(element)
        view?.let {
            it.isEnabled = element.isEnabled
            it.visibility = if (element.isVisible) View.VISIBLE else View.GONE
        }

        // 如果更新的是影响中心标题宽度的右侧元素
        if (element == rightSlot1Element || element == rightSlot2Element) {
            updateCenterWidth()
        }
    }

    /**
     * Matches each slot element by equals in slot order, so an element equal to several slots maps
     * to the first one. An element in no slot yields null, and no view changes.
     */
    private fun findViewForElement(element: TitleBarElement): View? {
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
     * The padding is set first, then the views are rebuilt; both read the current inMainPage and
     * theme.
     */
    private fun applyTheme(theme: DynaTitleBarTheme) {
        // 重新应用主题到所有元素
        updatePaddingTop()
        refreshAllElements()
    }

    /**
     * Only non-null slots are rebuilt. Each update removes its old view before adding a new one,
     * so repeated calls do not duplicate children.
     */
    private fun refreshAllElements() {
        // 重新创建并应用主题到所有存在的元素
        leftSlot1Element?.let { updateLeftSlot1() }
        leftSlot2Element?.let { updateLeftSlot2() }
        // 中心 Slot 也要刷新，因为主题可能影响其样式（例如文本颜色）
        centerSlotElement?.let { updateCenterSlot() }
        rightSlot1Element?.let { updateRightSlot1() }
        rightSlot2Element?.let { updateRightSlot2() }
    }

    // 统一的元素创建方法
    private fun createElement(element: TitleBarElement, isCenterElement: Boolean = false): View? {
        // The element is bound to this bar before its view is built, on every build including
        // theme refreshes. A custom element returns its own view instance; any other unknown type
        // yields null, which leaves the slot empty.
        element.bindToTitleBar(this)
        return when (element) {
            is IconElement -> createIconView(element)
            is TextElement -> createTextView(element, isCenterElement)
            is CustomViewElement -> element.view
            else -> {
                reportError("Unsupported element type: ${element::class.java}")
                return null
            }
        }
    }

    private fun createIconView(element: IconElement): ImageView {
        return ImageView(context).apply {
            // Preset images set their resource directly, while custom images go through the image
            // library's load extension with the element's data.
            when (val source = element.imageSource) {
                is ImageSource.PresetImage -> {
                    setImageResource(source.presetType.res)
                }

                is ImageSource.CustomImage -> {
                    load(source.data)
                }
            }

            // The view is a square of iconSize, truncated to whole dp before conversion. Its tint
            // comes from the theme at the time the view is built.
            layoutParams = ViewGroup.LayoutParams(
                DynaTitleBarConfig.iconSize.value.toInt().dpInt,
                DynaTitleBarConfig.iconSize.value.toInt().dpInt
            )
            imageTintList = ContextCompat.getColorStateList(context, currentTheme.iconTintRes)
            element.onClick?.let { onClick ->
                setOnClickListener {
                    // The click callback receives the created ImageView.
                    onClick(this)
                }
            }
            // The enabled and visible flags are copied once here; later changes reach the view
            // only through updateElementView.
            isEnabled = element.isEnabled
            visibility = if (element.isVisible) View.VISIBLE else View.GONE
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    private fun createTextView(element: TextElement, isCenterElement: Boolean): TextView {
        return TextView(context).apply {
            text = element.getText()
            // drawableEnd is a drawable resource id placed on the end edge, so it moves to the
            // left in right-to-left layouts.
            element.drawableEnd?.let {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, AppCompatResources.getDrawable(context, it), null
                )
            }
            // A single line with an end ellipsis keeps a long title within the center max width
            // set by updateCenterWidth.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            // Gravity is set after this call, so center gravity holds whatever the style applies.
            applyTextStyle(this, element, isCenterElement)
            element.onClick?.let { onClick ->
                setOnClickListener {
                    onClick(this)
                }
            }
            isEnabled = element.isEnabled
            visibility = if (element.isVisible) View.VISIBLE else View.GONE
            // 文本居中
            gravity = Gravity.CENTER
        }
    }

    // 样式计算
    private fun applyTextStyle(textView: TextView, element: TextElement, isCenterElement: Boolean) {
        // 1. 设置文本样式
        (when (element.style) {
            // A BUTTON always uses the button style. Any other style uses the title style in the
            // center and the edit-mode style in the side slots.
            TextElement.TextStyle.BUTTON -> DynaTitleBarConfig.buttonTextStyle
            else -> {
                if (isCenterElement) {
                    DynaTitleBarConfig.titleTextStyle
                } else {
                    DynaTitleBarConfig.editModeTextStyle
                }
            }
        }).applyTo(textView)

        // 2. 根据元素类型设置特定样式
        when (element.style) {
            TextElement.TextStyle.BUTTON -> {
                textView.apply {
                    // A button gets a state-based background, 20 dp of side padding and an exact
                    // 24 dp height.
                    background = createButtonBackground()
                    setPaddingDp(20, 0, 20, 0)
                    height = 24.dpInt

                    // 按钮元素内文本居中
                    this.gravity = Gravity.CENTER

                    // 禁用/启用状态的文字颜色
                    val colors = intArrayOf(
                        ContextCompat.getColor(
                            context,
                            currentTheme.buttonTextColorEnabledRes
                        ),
                        ContextCompat.getColor(
                            context,
                            currentTheme.buttonTextColorDisabledRes
                        )
                    )
                    // ColorStateList takes the first state set that matches, so enabled views get
                    // the enabled color and all others get the disabled color.
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf(-android.R.attr.state_enabled)
                    )
                    setTextColor(ColorStateList(states, colors))
                }
            }

            TextElement.TextStyle.TEXT -> {
                // Center text gets one fixed title color whatever its enabled state, while side
                // text switches color with its enabled state.
                val textColor = if (isCenterElement) {
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            currentTheme.titleColorRes
                        )
                    )
                } else {
                    val colors = intArrayOf(
                        ContextCompat.getColor(context, currentTheme.textColorEnabledRes),
                        ContextCompat.getColor(context, currentTheme.textColorDisabledRes)
                    )
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf(-android.R.attr.state_enabled)
                    )
                    ColorStateList(states, colors)
                }
                textView.setTextColor(textColor)
            }
        }
    }

    private fun createButtonBackground(): StateListDrawable {
        // The corner radius is 2 dp rounded to whole px; for example, density 2.75 gives 5.5,
        // which rounds to 6 px.
        val cornerRadius = 2f.dpInt.toFloat()
        return StateListDrawable().apply {
            // 禁用状态
            val disabledDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(context, currentTheme.buttonBgDisabledColorRes))
                this.cornerRadius = cornerRadius
            }
            // StateListDrawable uses the first state that matches, so disabled is added first and
            // wins even while pressed. The empty state set matches everything, so it must come
            // last.
            addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)

            // 按下状态
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(context, currentTheme.buttonBgColorRes))
                this.cornerRadius = cornerRadius
            }
            // Pressed and default use the same color resource, so pressing shows no color change.
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)

            // 默认状态
            val defaultDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(context, currentTheme.buttonBgColorRes))
                this.cornerRadius = cornerRadius
            }
            addState(intArrayOf(), defaultDrawable)
        }
    }

    private fun updateCenterWidth() {
        // This works only when the center container carries ConstraintLayout params; otherwise the
        // method does nothing.
        val layoutParams = centerContainer.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.let { params ->
            // 检查右侧插槽的可见性

            // 检查是否为编辑模式（Right Slot1 和 Right Slot2 都可见）
            val rightSlot1 = rightSlot1Element
            val rightSlot2 = rightSlot2Element
            // Edit mode needs both right elements to be present and visible; an empty right slot
            // counts as not visible.
            val isEditMode = rightSlot1?.isVisible == true && rightSlot2?.isVisible == true

            // 编辑模式（完成、重命名等按钮全部显示）时中心区域更窄
            val centeredMargin = (if (isEditMode) 202 else 290).dpInt

            // 更新中心区域的最大宽度
            if (params.matchConstraintMaxWidth != centeredMargin) {
                // The max width is 202 dp in edit mode and 290 dp otherwise, e.g. 556 or 798 px at
                // density 2.75. The params are reassigned only when the value changes, because
                // reassigning triggers a new layout.
                params.matchConstraintMaxWidth = centeredMargin
                centerContainer.layoutParams = params
            }
        }
    }

    private fun updatePaddingTop() {
        val calcTopPadding = calcTopPadding()
        // Only the top padding is replaced, so repeated calls do not stack up.
        setPadding(paddingLeft, calcTopPadding, paddingRight, paddingBottom)
        // 标题栏高度已经在getBarHeight()中计算了statusHeight
    }

    /**
     * Converts a dp amount to px with rounding, using this view's display metrics. For example, 24
     * dp at density 2.75 gives 66 px.
     */
    private val Number.dpInt: Int
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            toFloat(),
            context.resources.displayMetrics
        ).roundToInt()

    /**
     * 更新指定容器的子元素间距。
     * 确保元素之间有恒定的间距，并且第一个/最后一个元素的外侧无间距。
     * 使用 LinearLayoutCompat 的 Divider 属性实现。
     */
    private fun updateContainerSpacing(container: LinearLayoutCompat) {

        // 1. 将配置中的间距 (dp 浮点数) 转换为像素 (px 整数)
        val spacingPx = DynaTitleBarConfig.elementSpacing.value.toInt().dpInt

        // 2. 创建一个具有指定大小的不可见 Drawable
        val dividerDrawable = object : ColorDrawable(Color.TRANSPARENT) {
            // LinearLayoutCompat sizes the divider from these intrinsic values, which a plain
            // ColorDrawable leaves unset. This makes the transparent drawable a fixed gap of
            // spacingPx, e.g. 8 dp at density 3 gives 24 px.
            override fun getIntrinsicWidth(): Int = spacingPx
            override fun getIntrinsicHeight(): Int = spacingPx
        }.apply {
            setBounds(0, 0, spacingPx, spacingPx) // 设置 Drawable 的实际尺寸
        }

        // 3. 设置 LinearLayoutCompat 的 Divider 属性
        container.dividerDrawable = dividerDrawable

        // 设置 Divider 的显示属性
        // SHOW_DIVIDER_MIDDLE 确保只在子元素之间放置分隔符，
        // 从而实现“内部间距恒定，外侧无间距”的逻辑。
        container.showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
    }

    /**
     * 更新所有容器的子元素间距
     */
    private fun updateViewSpacing() {
        // Both side containers get a fresh divider each time a view is added. The center container
        // is skipped because it holds only one child.
        updateContainerSpacing(leftContainer)
        updateContainerSpacing(rightContainer)
        // 此处无需更新 centerContainer，因为它只有一个子元素。
    }

    private fun reportError(message: String, error: Throwable? = null) {
        // 目前不做任何处理
    }
}

/** 统一的标题栏高度计算函数 */
val dynaTitleBarHeight: Int
    get() {
        // Computes the height from the application context without needing a view: the status bar
        // plus height times density, truncated. Unlike getBarHeight it never adds the main-page 10
        // dp and truncates instead of rounding. For example, 44 dp at density 2.625 gives 115 px
        // here (from 115.5) but 116 px there.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(appCtx)
        val density = appCtx.resources.displayMetrics.density
        val titleBarHeightDp = DynaTitleBarConfig.height.value
        val titleBarHeightPx = (titleBarHeightDp * density).toInt()
        return statusBarHeight + titleBarHeightPx
    }
