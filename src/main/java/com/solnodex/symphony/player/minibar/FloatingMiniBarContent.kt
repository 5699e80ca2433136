/*
 * Draws a floating mini bar in the top-end corner of a constrained box, shown or hidden by the
 * view model's show status. Its vertical offset is an Animatable, snapped to the saved y position
 * and kept between a top inset and the parent height minus the bar height and a bottom inset.
 * Drags move it within the same bounds and save the final offset through updateYPosition. A tap
 * expands the bar; it collapses when a drag starts, on back press, through the dim layer's
 * callback, or after three seconds with no action.
 */
package com.solnodex.symphony.player.minibar

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun BoxWithConstraintsScope.MiniBarBoxContent() {
    // The parent's maximum height in pixels, used as the lower bound for every clamp below.
    val parentHeight = this.constraints.maxHeight.toFloat()
    val coroutineScope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current

    // FloatingMiniBar reports these through onSizeChanged. barHeight starts at 0, so clamps before
    // the first measurement reach down to the bottom inset; the placement effect re-runs once the
    // real height arrives.
    var barWidth by remember { mutableIntStateOf(0) }
    var barHeight by remember { mutableIntStateOf(0) }

    val viewModel = MiniBarViewModel
    val yPosition = viewModel.yPosition.collectAsStateWithLifecycle()
    val offsetY = remember { Animatable(0f) }

    //部分拖拽信息
    var dragStartOffsetY by remember { mutableFloatStateOf(0f) }  // 记录拖拽开始时的偏移位置
    // The target is start plus total drag, not the last clamped offset plus each delta, so
    // overshoot does not drift. At density 2 (top 232 px): start 300, total -250 gives 50, clamped
    // to 232; dragging back +100 gives total -150, i.e. 150, still 232.
    var dragTotalY by remember { mutableFloatStateOf(0f) }        // 记录整个拖拽过程中累计偏移量

    val isExpanded = remember { mutableStateOf(false) }
    val isDragging = remember { mutableStateOf(false) }

    // Every change restarts the auto-collapse timer, because it is a key of the effect below.
    val lastInteractionTime = remember { mutableLongStateOf(System.currentTimeMillis()) }

    val density = LocalDensity.current
    // At density 2.0 these are 232 px and 44 px.
    val topPaddingPx = with(density) { 116.dp.toPx() }
    val bottomPaddingPx = with(density) { 22.dp.toPx() }

    LaunchedEffect(yPosition.value, parentHeight, barHeight) {
        // 按保存的位置放置迷你条，并限制在可拖拽范围内
        val maxY = (parentHeight - barHeight - bottomPaddingPx).coerceAtLeast(topPaddingPx)
        offsetY.snapTo(yPosition.value.coerceIn(topPaddingPx, maxY))
    }

    // 展开后无交互时自动收起；每次交互都会重启计时
    LaunchedEffect(isExpanded.value, lastInteractionTime.longValue) {
        // Expansion is also a key, so collapsing cancels any pending delay.
        if (!isExpanded.value) return@LaunchedEffect

        delay(3000)
        isExpanded.value = false
    }

    val ifShow = viewModel.minibarShowStatus.collectAsStateWithLifecycle()

    val onBack = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val fabHandleBack = isExpanded.value && ifShow.value
    // Enabled only while the bar is expanded and shown; otherwise back presses reach other
    // handlers.
    BackHandler(enabled = fabHandleBack) {
        if (isExpanded.value && ifShow.value) {
            isExpanded.value = false
        } else {
            onBack?.onBackPressed()
        }
    }

    AnimatedFullScreenDim(fabHandleBack, {
        isExpanded.value = false
    })

    AnimatedVisibility(
        visible = ifShow.value,
        modifier = Modifier.wrapContentSize().align(Alignment.TopEnd),
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // Always LEFT here.
        val layoutDirection = ExpandDirection.LEFT
        val boxModifier = Modifier.wrapContentSize().align(Alignment.TopEnd)

        val floatingBoxModifier = boxModifier
            .offset {
                IntOffset(
                    x = 0,
                    y = offsetY.value.roundToInt()
                )
            }
            .pointerInput(Unit) {
                detectDragGestures(
                    onDragStart = { change ->
                        isDragging.value = true
                        isExpanded.value = false

                        dragStartOffsetY = offsetY.value
                        dragTotalY = 0f

                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    },
                    onDragCancel = {
                        isDragging.value = false
                        dragTotalY = 0f
                    },
                    onDragEnd = {
                        isDragging.value = false
                        //记录结束的位置
                        viewModel.updateYPosition(offsetY.value)
                        //重置累计偏移量
                        dragTotalY = 0f
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragTotalY += dragAmount.y
                        // 计算目标位置并限制在屏幕范围内
                        val minY = topPaddingPx
                        val maxY = (parentHeight - barHeight - bottomPaddingPx).coerceAtLeast(minY)
                        val targetY = (dragStartOffsetY + dragTotalY).coerceIn(minY, maxY)


                        coroutineScope.launch {
                            // snapTo suspends, so each drag event launches its own coroutine; the
                            // move is instant, with no animation.
                            offsetY.snapTo(targetY)
                        }
                    }
                )
            }
            .then(
                if (!isExpanded.value) {
                    Modifier.onClickWithDebounce {
                        // Ignores a click that arrives while a drag is in progress.
                        if (!isDragging.value && !isExpanded.value) {
                            isExpanded.value = true
                        }
                    }
                } else Modifier
            )

        // onAction updates lastInteractionTime, restarting the three-second collapse timer.
        FloatingMiniBar(
            visible = isExpanded.value,
            dimmed = isDragging.value,
            direction = layoutDirection,
            onCollapse = { isExpanded.value = false },
            modifier = floatingBoxModifier,
            onSizeChanged = { width, height ->
                barWidth = width
                barHeight = height
            },
            onAction = {
                lastInteractionTime.longValue = System.currentTimeMillis()
            }
        )
    }
}

/**
 * A composable that draws nothing.
 */
@Composable
fun PlaceholderContent() { /* Nothing to draw */
}
