/*
 * Compose modifiers that run a click action only when shouldSkipClickDebounce(type) returns false,
 * with optional press feedback through alpha or a pressed background colour. Each public extension
 * wraps a private composable in composed, so its remembered state belongs to the element it
 * modifies. The private composables either read pointer events directly or collect a
 * MutableInteractionSource. A pressed flag in Compose state drives the alpha or background on the
 * next recomposition. A fixed-column grid helper closes the file.
 */
package com.solnodex.infra.tool.extensions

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
import androidx.compose.runtime.setValue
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
import kotlin.math.abs

// region Public API extensions ============================================
/** 常规防抖（触摸点击）。 */
fun Modifier.onClickWithDebounce(
    type: ClickDebounceType = ClickDebounceType.COMMON,
    bindTouchAlpha: Boolean = false,
    bindTouchBackground: Boolean = false,
    enable: Boolean = true,
    touchAlphaWithBackground: Boolean = false,
    onClick: () -> Unit
): Modifier = composed {
    // Each element gets its own interaction source and pressed state, because the private
    // composable runs inside composed.
    onClickWithDebounceModifier(
        enable = enable,
        touchAlphaWithBackground = touchAlphaWithBackground,
        bindTouchAlpha = bindTouchAlpha,
        bindTouchBackground = bindTouchBackground,
        type = type,
        onClick = onClick
    )
}

/** 修复版防抖（失焦后事件也会退出）。 */
fun Modifier.onClickWithDebounceFix(
    type: ClickDebounceType = ClickDebounceType.COMMON,
    bindTouchAlpha: Boolean = false,
    bindTouchBackground: Boolean = false,
    enable: Boolean = true,
    touchAlphaWithBackground: Boolean = false,
    onClick: () -> Unit
): Modifier = composed {
    // Same parameters as onClickWithDebounce, but the pressed state is also cleared when the
    // window loses focus.
    onClickWithDebounceFixModifier(
        enable = enable,
        touchAlphaWithBackground = touchAlphaWithBackground,
        bindTouchAlpha = bindTouchAlpha,
        bindTouchBackground = bindTouchBackground,
        type = type,
        onClick = onClick
    )
}

/** 手势边⻆感知防抖（带移动与子⻆检测）。 */
fun Modifier.onClickWithDebounceGesture(
    type: ClickDebounceType = ClickDebounceType.COMMON,
    bindTouchAlpha: Boolean = false,
    touchAlphaWithBackground: Boolean = false,
    bindTouchBackground: Boolean = false,
    enable: Boolean = true,
    scrollDirection: ScrollDirection? = null,
    childBoundsProvider: () -> Rect? = ::noBoundsForGesture,
    onClick: () -> Unit
): Modifier = composed {
    // childBoundsProvider is evaluated during composition, so any region it returns is refreshed
    // on each recomposition.
    gestureDebounceModifier(
        enable = enable,
        onClick = onClick,
        childBoundsProvider = childBoundsProvider,
        touchAlphaWithBackground = touchAlphaWithBackground,
        bindTouchBackground = bindTouchBackground,
        bindTouchAlpha = bindTouchAlpha,
        scrollDirection = scrollDirection,
        type = type
    )
}

/** 轻量按压反馈。 */
fun Modifier.pressEffect(
    enable: Boolean = true,
    withBackground: Boolean = false
): Modifier = if (enable) {
    // With enable false the modifier chain is returned unchanged, so no pointer input is
    // installed.
    composed { pressEffectModifier(withBackground) }
} else {
    this
}

/** 触摸穿透按压反馈（仅在点击区域外触发）。 */
fun Modifier.pressEffectItem(
    enable: Boolean = true,
    childBoundsProvider: () -> Rect? = ::noBoundsForItem
): Modifier = if (enable) {
    // childBoundsProvider defaults to noBoundsForItem, which excludes no region.
    composed { pressEffectItemModifier(childBoundsProvider) }
} else {
    this
}
// endregion

// region Internal implementations ========================================
@Composable
private fun Modifier.pressEffectModifier(withBackground: Boolean): Modifier {
    // The flag is set from raw pointer events and nothing consumes those events, so other handlers
    // on the element still receive them.
    var isPressed by remember { mutableStateOf(false) }
    // The Unit key starts the pointer loop once and keeps it running for as long as the modifier
    // is attached.
    return alpha(if (isPressed) getPressAlpha(withBackground) else 1f).pointerInput(Unit) {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent()
                isPressed = event.changes.any { it.pressed }
            }
        }
    }
}

/**
 * The pressed background is suppressed while the first pointer is inside the rectangle from
 * childBoundsProvider. For example, with bounds Rect(0f, 0f, 100f, 50f), a press at (20, 20) shows
 * no highlight and a press at (20, 80) does.
 */
@Composable
private fun Modifier.pressEffectItemModifier(
    childBoundsProvider: () -> Rect?
): Modifier {
    var isPressed by remember { mutableStateOf(false) }
    // The pointer loop starts only once, so rememberUpdatedState is what lets it see the bounds
    // from the latest composition. The rectangle must use this element's local coordinates, which
    // are the same space as the pointer positions.
    val currentHasClick by rememberUpdatedState(childBoundsProvider())
    return background(
        if (isPressed) ClickDebounceConfig.pressedBackgroundColor else ClickDebounceConfig.transparentColor
    ).pointerInput(Unit) {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent()
                val touchPosition = event.changes.first().position
                val isPointInClickable = currentHasClick?.contains(touchPosition) ?: false
                isPressed = !isPointInClickable && event.changes.any { it.pressed }
            }
        }
    }
}

/**
 * Feedback comes from clickable's own press interactions.
 */
@Composable
private fun Modifier.onClickWithDebounceModifier(
    enable: Boolean,
    touchAlphaWithBackground: Boolean,
    bindTouchAlpha: Boolean,
    bindTouchBackground: Boolean,
    type: ClickDebounceType,
    onClick: () -> Unit
): Modifier {
    // When disabled the element gets no clickable, so it takes no clicks and no semantics.
    if (!enable) return this
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val pressAlpha = remember(touchAlphaWithBackground) { getPressAlpha(touchAlphaWithBackground) }
    val initAlpha = if (bindTouchAlpha && isPressed) pressAlpha else 1f
    // If neither feedback flag is set, clickable receives null and the remembered source never
    // emits, so isPressed stays false. The background is added after clickable, so it is drawn
    // within the clickable node.
    return alpha(initAlpha).clickable(
        interactionSource = if (bindTouchAlpha || bindTouchBackground) interactionSource else null,
        indication = null,
        onClick = { if (!shouldSkipClickDebounce(type)) onClick() })
        .background(if (bindTouchBackground && isPressed) ClickDebounceConfig.pressedBackgroundColor else ClickDebounceConfig.transparentColor)
}

/**
 * The pressed flag is kept by hand from the interaction stream instead of collectIsPressedAsState,
 * so the focus listener below can also reset it.
 */
@Composable
private fun Modifier.onClickWithDebounceFixModifier(
    enable: Boolean,
    touchAlphaWithBackground: Boolean,
    bindTouchAlpha: Boolean,
    bindTouchBackground: Boolean,
    type: ClickDebounceType,
    onClick: () -> Unit
): Modifier {
    if (!enable) return this

    val interactionSource = remember { MutableInteractionSource() }
    var isPressed by remember { mutableStateOf(false) }
    val view = LocalView.current
    val pressAlpha = remember(touchAlphaWithBackground) { getPressAlpha(touchAlphaWithBackground) }

    // 1. 监听 Press/Release/Cancel 交互事件
    LaunchedEffect(interactionSource) {
        // Release and Cancel both clear the flag. Any other interaction type leaves it as it is.
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> isPressed = true
                is PressInteraction.Release, is PressInteraction.Cancel -> isPressed = false
            }
        }
    }

    // 2. 窗口焦点监听（失去焦点时强制取消按下状态）
    DisposableEffect(view, interactionSource) {
        // The listener reads isPressed through the state delegate, so it sees the current value
        // rather than the value at registration.
        val listener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            if (!hasFocus && isPressed) {
                // 重置按下状态
                isPressed = false
                // 主动触发 Cancel 事件，通知其他组件
                interactionSource.tryEmit(
                    PressInteraction.Cancel(PressInteraction.Press(Offset.Zero))
                )
            }
        }
        // The listener is re-registered whenever view or interactionSource changes, and onDispose
        // removes it so no listener outlives the element.
        view.viewTreeObserver.addOnWindowFocusChangeListener(listener)
        onDispose {
            view.viewTreeObserver.removeOnWindowFocusChangeListener(listener)
        }
    }

    // 3. 构建 Modifier
    return this
        .alpha(if (bindTouchAlpha && isPressed) pressAlpha else 1f)
        .clickable(
            interactionSource = if (bindTouchAlpha || bindTouchBackground) interactionSource else null,
            indication = null,
            role = Role.Button,
            onClick = {
                if (!shouldSkipClickDebounce(type)) onClick()
            }
        )
        .background(
            if (bindTouchBackground && isPressed) ClickDebounceConfig.pressedBackgroundColor
            else ClickDebounceConfig.transparentColor
        )
}

/**
 * Handles the gesture by hand instead of with clickable. A tap counts as a click only if the
 * pointer is lifted without leaving the slop distance and without entering the child bounds.
 */
@Composable
private fun Modifier.gestureDebounceModifier(
    enable: Boolean,
    onClick: () -> Unit,
    childBoundsProvider: () -> Rect?,
    touchAlphaWithBackground: Boolean,
    bindTouchBackground: Boolean,
    bindTouchAlpha: Boolean,
    scrollDirection: ScrollDirection?,
    type: ClickDebounceType
): Modifier {
    if (!enable) return this
    var isPressed by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    // Tolerances are in dp and converted with the current density. At density 3, touchSlop is 15px
    // and strictTouchSlop is 6px.
    val touchSlop = remember(density) { with(density) { 5.dp.toPx() } }
    val strictTouchSlop = remember(density) { with(density) { 2.dp.toPx() } }
    // Both values go through rememberUpdatedState because the Unit-keyed pointer loop never
    // restarts and must still call the latest lambda and bounds.
    val currentOnClick by rememberUpdatedState(onClick)
    val currentHasClick by rememberUpdatedState(childBoundsProvider())
    val alphaPress = remember(touchAlphaWithBackground) { getPressAlpha(touchAlphaWithBackground) }
    val boxAlpha = if (bindTouchAlpha.not() || isPressed.not()) 1f else alphaPress
    return background(if (bindTouchBackground && isPressed) ClickDebounceConfig.pressedBackgroundColor else ClickDebounceConfig.transparentColor)
        .alpha(boxAlpha).pointerInput(Unit) {
            awaitEachGesture {
                // requireUnconsumed = false lets a gesture start even if a child has already
                // consumed the down event.
                val down = awaitFirstDown(requireUnconsumed = false)
                val downPos = down.position
                val isInitPointInClickable = currentHasClick?.contains(downPos) ?: false
                // A press that starts inside the child bounds is left to the child: no feedback is
                // shown and no click fires.
                if (isInitPointInClickable) {
                    return@awaitEachGesture
                }
                isPressed = true
                var isInvokeClick = false
                try {
                    while (true) {
                        val event = awaitPointerEvent()
                        // The loop ends the gesture early when a pointer event has no changes,
                        // when the pointer enters the child bounds, or when it moves beyond the
                        // slop. In each of these cases no click fires.
                        val change = event.changes.firstOrNull() ?: break
                        val isPointInClickable = currentHasClick?.contains(
                            change.position
                        ) ?: false
                        if (isPointInClickable)
                            break
                        // Lifting the pointer is the only path that marks the gesture as a click.
                        if (change.pressed.not()) {
                            isInvokeClick = true
                            break
                        }
                        val dx = abs(change.position.x - downPos.x)
                        val dy = abs(change.position.y - downPos.y)
                        // The scroll axis gets the stricter slop. For example, with HORIZONTAL at
                        // density 3, a down at (100, 100) that moves to (108, 101) gives dx = 8,
                        // which is over 6px, so the gesture is cancelled. With null, 8 is under
                        // 15px and the gesture continues.
                        val overSlop = when (scrollDirection) {
                            null -> dx > touchSlop || dy > touchSlop
                            ScrollDirection.HORIZONTAL -> dx > strictTouchSlop || dy > touchSlop
                            ScrollDirection.VERTICAL -> dx > touchSlop || dy > strictTouchSlop
                            ScrollDirection.BOTH -> (dx > strictTouchSlop || dy > strictTouchSlop)
                        }
                        if (overSlop) break
                    }
                } finally {
                    // The finally block clears the pressed look even when the gesture coroutine is
                    // cancelled partway through.
                    isPressed = false
                }
                // The click runs after the feedback has been reset, and only if no branch above
                // ended the gesture early.
                if (isInvokeClick && !shouldSkipClickDebounce(type)) currentOnClick()
            }
        }
}

/**
 * Default providers that return null, so no child region is excluded.
 */
private fun noBoundsForItem(): Rect? = null
private fun noBoundsForGesture(): Rect? = null
// endregion

// region Grid list ========================================================
@Composable
fun <T>GridList(
    list: List<T>,
    modifier: Modifier = Modifier,
    columns: Int = 3,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalSpacing: Dp = 8.dp,
    verticalSpacing: Dp = 8.dp,
    itemContent: @Composable (T) -> Unit,
) {
    // Arrangement.Absolute spacing is not mirrored in right-to-left layouts. Cells take equal
    // shares of the width across the given number of columns.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = modifier,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.Absolute.spacedBy(verticalSpacing),
        horizontalArrangement = Arrangement.Absolute.spacedBy(horizontalSpacing),
    ) {
        // No key is supplied, so items are identified by their position in the list.
        items(list) { item ->
            itemContent(item)
        }
    }
}
// endregion
