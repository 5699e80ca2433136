/*
 * Claims one pointer's horizontal drags in the Initial pass, before descendants handle the event,
 * and lets go as soon as vertical movement wins.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.ViewConfiguration

import kotlin.math.abs

/**
 * 在 Initial 阶段判断本次拖动的主轴意图：超过触摸阈值后若横向占优，则消费该指针此后的移动；
 * 若纵向占优则直接放手。
 */
private suspend fun AwaitPointerEventScope.timelineHorizontalIntentConsumeGuard(
    viewConfiguration: ViewConfiguration,
) {
    // requireUnconsumed = false lets the guard start even when the down was already consumed.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    val pointerId = down.id
    val touchSlop = viewConfiguration.touchSlop
    var accumulatedDrag = Offset.Zero
    var horizontalLocked = false
    var event = awaitPointerEvent(pass = PointerEventPass.Initial)
    while (true) {
        val change = event.changes.firstOrNull { it.id == pointerId }
        if (change == null || !change.pressed) return
        val delta = change.positionChange()
        if (delta != Offset.Zero) {
            accumulatedDrag += delta
            if (!horizontalLocked) {
                val absX = abs(accumulatedDrag.x)
                val absY = abs(accumulatedDrag.y)
                // Movement is summed from the first down. With touchSlop 8, drags of (5, 2) then
                // (4, 2) total (9, 4) and lock horizontal; a tie between the two axes counts as
                // vertical.
                if (absX > touchSlop || absY > touchSlop) {
                    val horizontalDominant = absX > absY
                    if (!horizontalDominant) return
                    // Only the move that crosses slop and the moves after it are consumed; earlier
                    // small moves pass through untouched.
                    change.consume()
                    horizontalLocked = true
                }
            } else {
                change.consume()
            }
        }
        event = awaitPointerEvent(pass = PointerEventPass.Initial)
    }
}
