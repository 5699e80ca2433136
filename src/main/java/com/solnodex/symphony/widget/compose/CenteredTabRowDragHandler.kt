package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 处理 CenteredTabRow 的拖拽手势：
 * - 拖动时列表跟随手指横向移动
 * - 达到阈值后切换到下一个/上一个 Tab
 * - 松手时根据速度切换或将选中项居中
 */
class CenteredTabRowDragHandler(
    private val isAnimating: MutableState<Boolean>,
    private val velocityTracker: VelocityTracker,
    private val dragOffsetX: MutableFloatState,
    private val hasSwitched: MutableState<Boolean>,
    private val minFlingVelocity: Float,
    private val selectedIndex: Int,
    private val items: List<String>,
    private val onTabSelected: (Int) -> Unit,
    private val scrollToSelectedCenter: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val rightThreshold: State<Float>,
    private val leftThreshold: State<Float>,
    private val listState: LazyListState
) : PointerInputEventHandler {

    companion object {
        /**
         * 拖拽取消时的处理。
         *
         * 在手势被取消时调用：通知上层取消当前拖拽，重置 [dragOffsetX]、[hasSwitched] 与速度追踪。
         *
         * @param onCancel 通知上层取消当前拖拽（如恢复滚动到选中项中心）
         * @param velocityTracker 速度追踪器，重置用于下一次手势的速度计算
         * @param dragOffsetX 拖拽累计水平偏移，重置为 0
         * @param hasSwitched 是否已根据偏移切换 Tab，重置为 false
         */
        private fun onDragCancel(
            onCancel: () -> Unit,
            velocityTracker: VelocityTracker,
            dragOffsetX: MutableFloatState,
            hasSwitched: MutableState<Boolean>
        ) {
            // A cancel always re-centers, unlike onDragEnd, which re-centers only when no switch
            // happened. The callback runs before the state is reset.
            onCancel()
            dragOffsetX.floatValue = 0f
            hasSwitched.value = false
            velocityTracker.resetTracking()
        }

        /**
         * 拖拽开始时的初始化。
         *
         * 将 [dragOffsetX] 与 [hasSwitched] 重置为 0/false，并重置速度追踪，准备接收本次手势的位移与速度数据。
         *
         * @param velocityTracker 速度追踪器，在手势开始时调用 [VelocityTracker.resetTracking]，确保用于本次手势的速度计算
         * @param dragOffsetX 拖拽累计水平偏移，重置为 0
         * @param hasSwitched 是否已根据偏移切换 Tab，重置为 false
         * @param offset 拖拽起点坐标，由 detectHorizontalDragGestures 的 onDragStart 回调提供；此处未使用
         */
        private fun onDragStart(
            velocityTracker: VelocityTracker,
            dragOffsetX: MutableFloatState,
            hasSwitched: MutableState<Boolean>,
            offset: androidx.compose.ui.geometry.Offset
        ) {
            dragOffsetX.floatValue = 0f
            hasSwitched.value = false
            velocityTracker.resetTracking()
        }

        /**
         * 水平拖拽时的处理。
         *
         * 1. 已切换时跳过本次回调。
         * 2. 更新速度追踪、累计 [dragOffsetX]。
         * 3. 根据拖拽方向与阈值判断是否切换；若切换则通知上层选中新 Tab，否则用 [listState.scrollBy] 使列表跟随手指横向移动。
         *
         * @param velocityTracker 速度追踪器，随每次事件更新用于后续 fling 判断
         * @param selectedIndex 当前选中 Tab 的索引，用于计算下一目标索引并判断是否变化
         * @param items Tab 标题列表，用于计算下一目标索引的上下界
         * @param onTabSelected 当拖拽超过阈值导致需切换时，通知上层选中新 Tab
         * @param coroutineScope 协程作用域，用于启动 [listState.scrollBy] 使列表跟随拖拽
         * @param hasSwitched 是否已根据偏移切换 Tab；为 true 时跳过本次回调
         * @param dragOffsetX 累计水平偏移
         * @param rightThreshold 负偏移（切换到下一项）时的触发阈值（像素）
         * @param leftThreshold 正偏移（切换到上一项）时的触发阈值（像素）
         * @param listState 列表状态，用于在未达阈值或选中项未变化时通过 [LazyListState.scrollBy] 横向跟随
         * @param change 当前拖拽事件（触点变化与位置），用于取位置与时间戳并更新速度追踪
         * @param dragAmount 本帧水平拖拽量（像素）；正数向右，负数向左，用于累计 offset 及 scrollBy
         */
        private fun onHorizontalDrag(
            velocityTracker: VelocityTracker,
            selectedIndex: Int,
            items: List<String>,
            onTabSelected: (Int) -> Unit,
            coroutineScope: CoroutineScope,
            hasSwitched: MutableState<Boolean>,
            dragOffsetX: MutableFloatState,
            rightThreshold: State<Float>,
            leftThreshold: State<Float>,
            listState: LazyListState,
            change: PointerInputChange,
            dragAmount: Float
        ) {
            // After a switch, the rest of the gesture is ignored: no velocity samples and no list
            // scrolling until onDragStart clears hasSwitched.
            if (hasSwitched.value) return
            
            // 更新速度追踪
            velocityTracker.addPosition(change.uptimeMillis, change.position)
            
            // 直接更新偏移量，内容跟随手指横向移动
            dragOffsetX.floatValue = dragOffsetX.floatValue + dragAmount
            
            // 负偏移（向左拖）= 下一项，正偏移（向右拖）= 上一项
            val (targetIndex, threshold) = if (dragOffsetX.floatValue < 0) {
                // At the last item, nextIndex equals selectedIndex. Example: with 5 items and
                // selectedIndex 4, nextIndex is 4, so the threshold can never trigger a switch.
                val nextIndex = (selectedIndex + 1).coerceAtMost(items.size - 1)
                nextIndex to rightThreshold.value
            } else {
                val prevIndex = (selectedIndex - 1).coerceAtLeast(0)
                prevIndex to leftThreshold.value
            }
            
            // 检查是否达到阈值
            if (abs(dragOffsetX.floatValue) >= threshold) {
                // Indices are equal only at either end of the list. In that case the list keeps
                // following the finger past the threshold instead of switching.
                if (targetIndex != selectedIndex) {
                    // This is set before the callback, so later drag events and onDragEnd skip
                    // flinging and re-centering for this gesture.
                    hasSwitched.value = true
                    onTabSelected(targetIndex)
                    // 这里只通知上层选中，并不立即重置 offset
                } else {
                    // 已无法继续按目标方向切换，滚动列表以“跟手”
                    coroutineScope.launch {
                        // The sign is negated so a rightward drag (positive) scrolls the list back
                        // and the content moves with the finger.
                        listState.scrollBy(-dragAmount)
                    }
                }
            } else {
                // 未达阈值，自己滚动列表以“跟手”
                coroutineScope.launch {
                    // Each scroll is launched separately, so the pointer callback does not suspend
                    // while the list scrolls.
                    listState.scrollBy(-dragAmount)
                }
            }
        }

        /**
         * 拖拽结束时的处理。
         *
         * 1. 从 [velocityTracker] 取 x 轴速度。
         * 2. 若未在拖拽中已切换过：若速度超过 [minFlingVelocity] 则按速度方向切换否则保持。
         * 3. 若仍未切换，通知上层调用 [scrollToSelectedCenter] 将选中项居中。
         * 4. 最后将 [dragOffsetX] 重置为 0。
         *
         * @param velocityTracker 速度追踪器，从中读取 x 轴速度以判断是否触发 fling
         * @param minFlingVelocity 触发「按速度切换」的最小水平速度（像素/秒）
         * @param selectedIndex 当前选中 Tab 索引，用于在 fling 时计算目标索引
         * @param items Tab 标题列表，用于计算 fling 目标索引的上下界
         * @param onTabSelected fling 触发切换时通知上层
         * @param scrollToSelectedCenter 仅当未在本次拖拽中切换过 Tab 时调用，将选中项滚动到中心
         * @param hasSwitched 是否已在拖拽中切换过 Tab；为 true 时不再执行速度判断与 scrollToSelectedCenter
         * @param dragOffsetX 拖拽累计水平偏移；本方法结束时重置为 0
         */
        private fun onDragEnd(
            velocityTracker: VelocityTracker,
            minFlingVelocity: Float,
            selectedIndex: Int,
            items: List<String>,
            onTabSelected: (Int) -> Unit,
            scrollToSelectedCenter: () -> Unit,
            hasSwitched: MutableState<Boolean>,
            dragOffsetX: MutableFloatState
        ) {
            // This velocity is built only from samples taken before any switch, because
            // onHorizontalDrag stops sampling once hasSwitched is true.
            val velocityX = velocityTracker.calculateVelocity().x
            
            // 快速轻拂时根据速度切换，由于已经有了 onDragUpdate 时切换，所以这里再判断下
            if (!hasSwitched.value) {
                if (abs(velocityX) >= minFlingVelocity) {
                    // A negative velocity (leftward fling) moves to the next item, matching the
                    // drag-offset direction rule.
                    val targetIndex = if (velocityX < 0) {
                        (selectedIndex + 1).coerceAtMost(items.size - 1)
                    } else {
                        (selectedIndex - 1).coerceAtLeast(0)
                    }
                    if (targetIndex != selectedIndex) {
                        hasSwitched.value = true
                        onTabSelected(targetIndex)
                    }
                }
                
                // 仅在未通过拖拽切换过的情况下，才把选中滚动到屏幕中心。
                if (!hasSwitched.value) {
                    // hasSwitched is checked again because a fling switch just above also skips
                    // centering.
                    scrollToSelectedCenter()
                }
            }
            
            // The offset is cleared on every drag end, whether or not a switch happened.
            dragOffsetX.floatValue = 0f
        }
    }

    override suspend fun PointerInputScope.invoke() {
        // isAnimating is read once, when this block starts. The consume loop never exits by
        // itself, so drag handling returns only when the block is restarted.
        if (isAnimating.value) {
            // 动画期间消费所有事件
            awaitPointerEventScope {
                while (true) {
                    awaitPointerEvent().changes.forEach { event ->
                        event.consume()
                    }
                }
            }
        } else {
            // selectedIndex and items are fixed constructor values, so a new selection is seen
            // here only through a new handler instance.
            detectHorizontalDragGestures(
                onDragStart = { offset ->
                    onDragStart(velocityTracker, dragOffsetX, hasSwitched, offset)
                },
                onDragEnd = {
                    onDragEnd(velocityTracker, minFlingVelocity, selectedIndex, items, onTabSelected, scrollToSelectedCenter, hasSwitched, dragOffsetX)
                },
                onDragCancel = {
                    onDragCancel(scrollToSelectedCenter, velocityTracker, dragOffsetX, hasSwitched)
                },
                onHorizontalDrag = { change, dragAmount ->
                    onHorizontalDrag(velocityTracker, selectedIndex, items, onTabSelected, coroutineScope, hasSwitched, dragOffsetX, rightThreshold, leftThreshold, listState, change, dragAmount)
                }
            )
        }
    }
}
