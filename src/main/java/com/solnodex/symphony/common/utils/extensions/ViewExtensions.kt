/*
 * Provides click debouncing and press feedback for classic Views and Compose Modifiers, plus a
 * grid composable with a fixed column count. Every debounced click path, whether the View listener
 * or one of the Modifier variants, asks shouldSkipClickDebounce, which reads and writes the shared
 * per-type timestamps in clickTimeMap. Clicks of the same ClickDebounceType therefore share one
 * window across all views and screens. Press feedback is either a dimmed alpha (0.6 plain, 0.8
 * with background, chosen by getPressAlpha) or the pressed background color. Each Modifier variant
 * tracks the pressed state its own way: through an interaction source, through local state that is
 * reset when the window loses focus, or from raw pointer events.
 */
package com.solnodex.symphony.common.utils.extensions

import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.theme.DynaColor
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.math.abs

private const val MIN_CLICK_DELAY_TIME = 200
private const val MODEL_TOUCH_ALPHA_0_5 = 0.5f
const val VIEW_TOUCH_ALPHA_0_6 = 0.6f
const val VIEW_TOUCH_ALPHA_0_8 = 0.8f

/**
 * Installs OnTouchListenerInner with the fixed MODEL_TOUCH_ALPHA_0_5 alpha and a null alphaEnable,
 * so the alpha does not depend on the other arguments.
 */
fun View.bindModelTouchAlpha(
    withBackground: Boolean = false,
    debounce: Boolean = false,
    touchCallback: ((MotionEvent) -> Boolean)? = null
) {
    // A View keeps only one touch listener, so this replaces any listener set earlier, including
    // one from bindViewTouchAlpha.
    setOnTouchListener(
        OnTouchListenerInner(MODEL_TOUCH_ALPHA_0_5, debounce, null, touchCallback)
    )
}

fun View.bindViewTouchAlpha(
    withBackground: Boolean = false,
    debounce: Boolean = false,
    alphaEnable: (() -> Boolean)? = null,
    touchCallback: ((MotionEvent) -> Boolean)? = null
) {
    // The alpha comes from getPressAlpha: 0.8 when withBackground is true, otherwise 0.6.
    setOnTouchListener(
        OnTouchListenerInner(
            getPressAlpha(withBackground),
            debounce,
            alphaEnable,
            touchCallback
        )
    )
}

private fun getPressAlpha(withBackground: Boolean): Float {
    return if (withBackground) VIEW_TOUCH_ALPHA_0_8
    else VIEW_TOUCH_ALPHA_0_6
}


/**
 * A null receiver does nothing, so callers can pass a view that may be missing.
 */
fun View?.onClickWithDebounce(
    type: ClickDebounceType = ClickDebounceType.COMMON,
    bindTouchAlpha: Boolean = false,
    onClick: (View) -> Unit
) {
    this?.let {
        it.setOnClickListener { view ->
            if (!shouldSkipClickDebounce(type)) onClick(view)
            // Analytics tracking runs on every tap, including taps the debounce check skipped.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        if (bindTouchAlpha) {
            // Called with default arguments, so it uses the 0.6 alpha and replaces any touch
            // listener the caller set before.
            it.bindViewTouchAlpha()
        }
    }
}

/**
 * composed gives each use site its own remembered interaction source; when enable is false the
 * receiver is returned unchanged, with no click handling.
 */
fun Modifier.onClickWithDebounce(
    type: ClickDebounceType = ClickDebounceType.COMMON,
    bindTouchAlpha: Boolean = false, // 是否绑定触摸透明度
    bindTouchBackground: Boolean = false, // 是否绑定触摸背景
    enable: Boolean = true, // 是否启用
    onClick: () -> Unit
): Modifier = composed {
    if (enable) {
        val interactionSource = remember { MutableInteractionSource() }
        // isPressed only changes when the source is handed to clickable, which happens only if
        // bindTouchAlpha or bindTouchBackground is set.
        val isPressed by interactionSource.collectIsPressedAsState()
        // Because alpha comes before the background in the chain, the pressed background is also
        // dimmed when both flags are set.
        this
            .alpha(if (bindTouchAlpha && isPressed) getPressAlpha(false) else 1f)
            .clickable(
                indication = null,
                interactionSource = if (bindTouchAlpha || bindTouchBackground) interactionSource else null,
            ) {
                if (!shouldSkipClickDebounce(type)) onClick()
            }
            .background(if (bindTouchBackground && isPressed) DynaColor.designColorPressed else DynaColor.transparent)
    } else this
}

/**
 * 监听 [PressInteraction] 事件更新本地状态 [state]，监听窗口焦点变化更新本地状态 [state]。
 */
fun Modifier.onClickWithDebounceFix(
    type: ClickDebounceType = ClickDebounceType.COMMON,
    bindTouchAlpha: Boolean = false,
    bindTouchBackground: Boolean = false,
    enable: Boolean = true,
    onClick: () -> Unit
): Modifier =
    composed {
        if (enable) {
            val source = remember { MutableInteractionSource() }
            // Holding the press state by hand, rather than collecting it from the source, lets the
            // focus listener below clear it directly.
            val state = remember { mutableStateOf(false) }
            val view = LocalView.current
            // The source is remembered, so this collector starts once and lives as long as the
            // composition; interactions other than Press, Release and Cancel leave the state as it
            // is.
            LaunchedEffect(source) {
                source.interactions.collect { interaction ->
                    when (interaction) {
                        is PressInteraction.Press -> {
                            state.value = true
                        }

                        is PressInteraction.Release, is PressInteraction.Cancel -> {
                            state.value = false
                        }
                    }
                }
            }
            // Keyed on view and source, so the listener is moved over if LocalView changes.
            DisposableEffect(view, source) {
                val onWindowFocusChangeListener =
                    ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
                        // 失去窗口焦点时仍处于按下状态，则重置
                        if (!hasFocus && state.value) {
                            // 更新状态
                            state.value = false
                            // 发送取消事件
                            source.tryEmit(PressInteraction.Cancel(PressInteraction.Press(Offset.Zero)))
                        }
                    }
                view.viewTreeObserver.addOnWindowFocusChangeListener(
                    onWindowFocusChangeListener
                )
                // Removing the listener keeps the ViewTreeObserver from calling into this state
                // after the modifier leaves composition.
                onDispose {
                    view.viewTreeObserver.removeOnWindowFocusChangeListener(
                        onWindowFocusChangeListener
                    )
                }
            }
            this
                .alpha(if (bindTouchAlpha && state.value) getPressAlpha(false) else 1f)
                .clickable(
                    indication = null,
                    interactionSource = if (bindTouchAlpha || bindTouchBackground) source else null,
                    role = Role.Button
                ) {
                    if (!shouldSkipClickDebounce(type)) onClick()
                }
                .background(if (bindTouchBackground && state.value) DynaColor.designColorPressed else DynaColor.transparent)
        } else this
    }

// 各防抖类型上一次点击的时间
private val clickTimeMap = mutableMapOf<ClickDebounceType, Long>()

/**
 * 基于手势的防抖点击：手指抬起时触发点击，
 * 移动超过阈值或落在子组件区域内时不触发。
 */
internal fun Modifier.onClickWithDebounceGesture(
    type: ClickDebounceType = ClickDebounceType.COMMON,
    bindTouchAlpha: Boolean = false,
    touchAlphaWithBackground: Boolean = false,
    bindTouchBackground: Boolean = false,
    enable: Boolean = true,
    scrollDirection: ScrollDirection? = null,
    childBoundsProvider: () -> Rect? = { null },
    onClick: () -> Unit
): Modifier = composed {
    if (enable) {
        val state = remember { mutableStateOf(false) }
        val density = LocalDensity.current
        // At a density of 3, touchSlop is 15 px and strictTouchSlop is 6 px.
        val touchSlop = remember(density) { with(density) { 5.dp.toPx() } }
        val strictTouchSlop = remember(density) { with(density) { 2.dp.toPx() } }
        // The provider is called during composition; wrapping the result lets the long-lived
        // gesture loop read the latest bounds without restarting, and the bounds refresh only on
        // recomposition.
        val currentChildBounds by rememberUpdatedState(childBoundsProvider())
        val currentOnClick by rememberUpdatedState(onClick)
        val pressAlpha = remember(touchAlphaWithBackground) {
            getPressAlpha(touchAlphaWithBackground)
        }
        this
            .background(
                if (bindTouchBackground && state.value) DynaColor.designColorPressed else DynaColor.transparent
            )
            .alpha(if (bindTouchAlpha && state.value) pressAlpha else 1f)
            .pointerInput(Unit) {
                awaitEachGesture {
                    // requireUnconsumed = false lets this loop see downs that a child has already
                    // consumed.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    // 记录按下位置
                    val downPosition = down.position
                    // A down inside the child bounds ends this gesture at once, with no pressed
                    // state and no click.
                    if (currentChildBounds?.contains(downPosition) == true) return@awaitEachGesture
                    state.value = true
                    var shouldClick = false
                    var isScrolling = false
                    // The finally block clears the pressed state even when the gesture coroutine
                    // is cancelled partway through.
                    try {
                        // 处理每个事件直到手指抬起、移动超过滚动阈值或拖动进入子组件
                        while (true) {
                            val event = awaitPointerEvent()
                            // Only the first pointer change is tracked, so further fingers in a
                            // multi-touch gesture are ignored.
                            val pointer = event.changes.firstOrNull() ?: break
                            // 如果触点拖动到子可组合边界内，则停止点击合成。
                            val bounds = currentChildBounds
                            if (bounds?.contains(pointer.position) == true) break
                            if (!pointer.pressed) {
                                shouldClick = true
                                break
                            }
                            val distanceX = abs(pointer.position.x - downPosition.x)
                            val distanceY = abs(pointer.position.y - downPosition.y)
                            // Example for HORIZONTAL at density 3: a move of 7 px in x passes the
                            // 6 px strict slop and counts as a scroll, while 10 px in y stays
                            // below 15 px and keeps the press.
                            val scrolled = when (scrollDirection) {
                                null -> distanceX > touchSlop || distanceY > touchSlop
                                ScrollDirection.HORIZONTAL -> distanceX > strictTouchSlop || distanceY > touchSlop
                                ScrollDirection.VERTICAL -> distanceX > touchSlop || distanceY > strictTouchSlop
                            }
                            if (scrolled) {
                                isScrolling = true
                                break
                            }
                        }
                    } finally {
                        state.value = false
                    }
                    // The debounce window is only checked, and so only used up, when the gesture
                    // ends in a lift that is not a scroll.
                    if (shouldClick && !isScrolling && !shouldSkipClickDebounce(type)) {
                        currentOnClick()
                    }
                }
            }
    } else this
}

/**
 * The state follows whether any pointer is down, updated on every event; events are never
 * consumed, so clickables inside still receive them.
 */
fun Modifier.pressEffect(
    enable: Boolean = true, withBackground: Boolean = false
) = if (enable) composed {
    val state = remember { mutableStateOf(false) }
    this
        .alpha(if (state.value) getPressAlpha(withBackground) else 1f)
        .pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    state.value = event.changes.any { it.pressed }
                }
            }
        }
} else this

/**
 * Shows the pressed background instead of dimming, except while the first change's position lies
 * inside the child bounds.
 */
fun Modifier.pressEffectItem(
    enable: Boolean = true,
    childBoundsProvider: () -> Rect? = { null }
) = if (enable) composed {
    val state = remember { mutableStateOf(false) }
    val currentChildBounds by rememberUpdatedState(childBoundsProvider())
    this
        .background(if (state.value) DynaColor.designColorPressed else DynaColor.transparent)
        .pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    // Each event recomputes the state from scratch, so dragging into the child
                    // bounds clears the background and dragging back out sets it again.
                    state.value = event.changes.any {
                        it.pressed && (currentChildBounds?.contains(event.changes[0].position)
                            ?: false).not()
                    }
                }
            }
        }
} else this

/**
 * A type with no recorded click counts as last clicked at 0 ms, so its first click passes.
 */
fun shouldSkipClickDebounce(
    type: ClickDebounceType = ClickDebounceType.COMMON
): Boolean {
    val currentTime = System.currentTimeMillis()
    val lastTime = clickTimeMap[type] ?: 0L

    // Example with a delay of 500: clicks at 1000 and 1300 pass and are skipped. The skipped one
    // leaves the stored time at 1000, so a click at 1600 passes (600 ≥ 500).
    return if (currentTime - lastTime < type.delay) {
        // 在防抖时间窗口内，是快速点击，应该跳过
        true
    } else {
        // 不在防抖时间窗口内， 更新上一次点击时间，不跳过
        clickTimeMap[type] = currentTime
        false
    }
}

/**
 * Lays the items out in columns fixed-width grid cells, which GridCells.Fixed requires to be
 * positive, with absolute spacing between rows and columns.
 */
@Composable
fun <T> GridList(
    items: List<T>,
    modifier: Modifier = Modifier,
    columns: Int = 3, // 默认为 3 列
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalSpacing: Dp = 8.dp,
    verticalSpacing: Dp = 8.dp,
    itemContent: @Composable (T) -> Unit
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.Absolute.spacedBy(verticalSpacing),
        horizontalArrangement = Arrangement.Absolute.spacedBy(horizontalSpacing)
    ) {
        // No key is given, so items are identified by position, and reordering the list recomposes
        // by index.
        items(items) { item ->
            itemContent(item)
        }
    }
}
