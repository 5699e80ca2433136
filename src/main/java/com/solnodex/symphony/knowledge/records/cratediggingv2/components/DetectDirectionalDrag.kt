/*
 * Tracks one pointer from its first down event and adds up its unconsumed movement in the Main
 * pass until that movement exceeds the touch slop. It then labels the movement horizontal or
 * vertical, checking both the angle and each axis's share of the distance. The gesture is dropped
 * if neither axis fits or if shouldConsume refuses it. Once the axis is locked, the code calls
 * onDragStart and switches to the Initial pass, where it forwards and consumes only movement along
 * that axis until the pointer lifts or disappears. onDragEnd runs in that case and on any
 * exception, but not on the early returns before the lock.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.infra.tool.extensions.disableClickOnce
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * 依据滑动方向检测拖拽手势
 *
 * @param shouldConsume 方向是否符合预期
 * @param onDragStart 方向明确后触发，用于外部切换模式
 * @param onDrag 持续拖拽回调
 * @param onDragEnd 结束回调（无论成功或取消）
 * @param directionTolerance 角度容差，单位：度
 * @param minDirectionRatio 主方向位移占比阈值
 * @param minDirectionSlop 最小锁向位移（避免轻微抖动）
 */
internal suspend fun androidx.compose.ui.input.pointer.AwaitPointerEventScope.detectDirectionalDrag(
    shouldConsume: (horizontal: Boolean, forward: Boolean) -> Boolean,
    onDragStart: (Orientation) -> Unit,
    onDrag: (PointerInputChange, Offset) -> Unit,
    onDragEnd: () -> Unit,
    directionTolerance: Float = 60f,
    minDirectionRatio: Float = 0.5f,
    minDirectionSlop: Dp = 4.dp
) {
    val touchSlopPx = viewConfiguration.touchSlop
    val minSlopPx = with(this) { minDirectionSlop.toPx() }

    try {
        val down = awaitFirstDown(
            requireUnconsumed = false,
            pass = PointerEventPass.Main
        )
        val pointerId = down.id

        var accumulated = Offset.Zero

        while (true) {
            val pointerEvent = awaitPointerEvent(PointerEventPass.Main)
            // If the tracked pointer is missing from the event, the function returns without
            // calling onDragEnd, because no drag has started yet.
            val change = pointerEvent.changes.firstOrNull { it.id == pointerId } ?: return
            if (!change.pressed) return

            // Movement that other handlers already consumed adds nothing, so it can never push
            // this detector past the slop or lock an axis.
            val delta = if (change.isConsumed) Offset.Zero else change.positionChange()
            accumulated += delta

            val distanceX = accumulated.x
            val distanceY = accumulated.y
            val distance = sqrt(distanceX * distanceX + distanceY * distanceY)
            if (distance <= touchSlopPx) continue

            val absX = abs(distanceX)
            val absY = abs(distanceY)
            // The angle falls in the range 0 to 180. For an accumulated offset of (10, -5), atan2
            // gives about -26.6°, so the angle is 26.6°. That is within 60°, so the move counts as
            // horizontal by angle. Its share is 10 / 11.18 ≈ 0.89, which passes a 0.5 ratio.
            val angleDeg = abs(atan2(distanceY, distanceX).toFloat() * 180f / PI)
            val horizontalByAngle = angleDeg <= directionTolerance ||
                angleDeg >= 180f - directionTolerance
            val verticalByAngle = angleDeg <= 90f + directionTolerance &&
                90f - directionTolerance <= angleDeg
            val horizontalRatioOk =
                (if (distance == 0f) 0f else absX / distance) >= minDirectionRatio &&
                    absX >= minSlopPx
            val verticalRatioOk =
                (if (distance == 0f) 0f else absY / distance) >= minDirectionRatio &&
                    absY >= minSlopPx

            // 方向不明确时直接放弃本次手势
            val orientation = when {
                // With the default tolerance, the horizontal and vertical angle ranges overlap
                // between 30° and 60° and between 120° and 150°. In that overlap, horizontal wins
                // because it is checked first.
                horizontalByAngle && horizontalRatioOk -> Orientation.Horizontal
                verticalByAngle && verticalRatioOk -> Orientation.Vertical
                else -> return
            }

            // Screen y grows downward, so forward means moving right on the horizontal axis or
            // moving up on the vertical axis.
            val isForward = if (orientation == Orientation.Horizontal) {
                distanceX > 0f
            } else {
                distanceY < 0f
            }
            val isHorizontal = orientation == Orientation.Horizontal
            if (!shouldConsume(isHorizontal, isForward)) {
                return
            }

            onDragStart(orientation)
            // The first onDrag call receives the whole accumulated distance along the locked axis,
            // so the movement used to pass the slop is not lost.
            val axisOffset = if (orientation == Orientation.Horizontal) {
                Offset(distanceX, 0f)
            } else {
                Offset(0f, distanceY)
            }
            onDrag(change, axisOffset)
            change.consume()

            disableClickOnce()
            while (true) {
                // 使用 Initial Pass 提前观察并消费事件，获得滑动所有权
                val pointerEvent = awaitPointerEvent(PointerEventPass.Initial)
                val change = pointerEvent.changes.firstOrNull { it.id == pointerId }
                if (change == null || !change.pressed) {
                    onDragEnd()
                    return
                }

                // Unlike the first phase, this reads the position change even if it was already
                // consumed.
                val delta = change.positionChange()
                val consumedOffset = when (orientation) {
                    Orientation.Horizontal -> Offset(delta.x, 0f)
                    Orientation.Vertical -> Offset(0f, delta.y)
                }

                // A move that lies purely across the locked axis is neither reported nor consumed,
                // so other handlers can still act on it.
                if (consumedOffset.getDistance() > 0f) {
                    onDrag(change, consumedOffset)
                    change.consume()
                }
            }
        }
    } catch (exception: Exception) {
        // This also catches coroutine cancellation, which is an Exception. The exception is
        // rethrown after onDragEnd runs.
        onDragEnd()
        throw exception
    }
}
