/*
 * Computes where a horizontally measured lazy list settles after a fling. calculateSnapOffset
 * reads the current layout info and measures each visible item's distance to its alignment point:
 * item offset 0 for most items, the content end for index itemCount - 1. It keeps the nearest
 * candidate on each side and lets fling velocity choose between them. calculateApproachOffset
 * shortens the decay distance by the average visible item size. Nothing is cached; both read
 * lazyListState.layoutInfo on each call.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.snap

import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.solnodex.infra.log.DynaLog
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * If itemCount does not match the list, an earlier item is end-aligned or none is.
 */
internal class CustomSnapLayoutInfoProvider(
  private val lazyListState: LazyListState, private val itemCount: Int, private val density: Density
) : SnapLayoutInfoProvider {

  override fun calculateSnapOffset(velocity: Float): Float {
    lazyListState.layoutInfo.let { layoutInfo ->
      if (layoutInfo.visibleItemsInfo.isEmpty()) {
        return 0f  // 如果没有可见项目，返回 0
      }

      // The viewport width is taken as the main axis size.
      val viewportSize = layoutInfo.viewportSize.width
      val beforeContentPadding = layoutInfo.beforeContentPadding
      // 通常是滚动方向的内容结束边距
      val afterContentPadding = layoutInfo.afterContentPadding

      // 计算初始 offset
      var initialOffset = Float.NEGATIVE_INFINITY
      // A sentinel stays infinite when no visible item lies on that side, and isValidDistance
      // later turns that into a zero snap.
      var finalOffset = Float.POSITIVE_INFINITY
      // 遍历所有可见的项目
      layoutInfo.visibleItemsInfo.forEachIndexed { _, item ->
        // 根据 item index 获得对应的 snap 效果
        // item 等于最后一个，则靠右展示
        val isEnd = item.index == itemCount - 1
        // Example: viewport 1000, paddings 16 and 16, last item size 300 at offset 650 gives snap
        // point 668 and offset -18.
        val snapPosition =
          createSnapPosition(isEnd = isEnd)

        // 计算项目到理想的 snap 位置的距离
        val offset =
          calculateDistanceToDesiredSnapPosition(
            mainAxisViewPortSize = viewportSize,
            beforeContentPadding = beforeContentPadding,
            afterContentPadding = afterContentPadding,
            itemSize = item.size,
            itemOffset = item.offset,
            itemIndex = item.index,
            itemCount = itemCount,
            snapPosition = snapPosition
          )
        // 找到最接近 snap 位置左侧的最大负 offset
        if (offset <= 0 && offset > initialOffset) {
          // An item exactly at its snap point (offset 0) sets both sides to 0, so every branch
          // below yields 0.
          initialOffset = offset
        }
        // 找到最接近 snap 位置右侧的最小正 offset
        if (offset >= 0 && offset < finalOffset) {
          finalOffset = offset
        }
      }

      val finalSnappingItem = density.calculateFinalSnappingItem(
        velocity = velocity
      )
      // Example: initialOffset -120 and finalOffset 80 give 80 for a slow fling, -120 for a fast
      // negative one and 80 for a fast positive one.
      val distance = when (finalSnappingItem) {
        // 如果是最接近目标元素，比较绝对值
        FinalSnappingItem.ClosestItem -> {
          // initialOffset 和 finalOffset 哪个绝对值小，用哪个（相等时用 finalOffset）
          if (initialOffset.absoluteValue < finalOffset.absoluteValue) {
            initialOffset
          } else {
            finalOffset
          }
        }
        // 如果是左边的上一个元素，使用 initialOffset
        FinalSnappingItem.PreviousItem -> {
          initialOffset
        }
        // 如果是右边的目标元素，使用 finalOffset
        FinalSnappingItem.NextItem -> {
          finalOffset
        }
      }

      // 没有找到可吸附的位置时（距离仍为无穷大），不做调整
      return if (isValidDistance(distance)) {
        DynaLog.d(
          TAG,
          String.format("Snap distance: %.1f, velocity: %.1f, type: %s", distance, velocity, finalSnappingItem)
        )
        distance
      } else {
        0f
      }
    }
  }

  /**
   * Example: decayOffset -900 with an average item size of 300 returns -600; a decay shorter than
   * one item returns 0, leaving the whole move to the snap step.
   */
  override fun calculateApproachOffset(velocity: Float, decayOffset: Float): Float {
    // 计算最终滑动停止点 (decayOffset) 与项目尺寸的绝对差值，确保不会是负数
    val distanceToProjectedStop =
      (decayOffset.absoluteValue - getAverageItemSize()).coerceAtLeast(minimumValue = 0f)
    // 返回带有方向的距离，用于后续调整
    return distanceToProjectedStop * decayOffset.sign
  }

  /**
   * A positive result means the item lies past its snap point, and scrolling forward by that
   * amount brings it there.
   */
  private fun calculateDistanceToDesiredSnapPosition(
    mainAxisViewPortSize: Int,
    beforeContentPadding: Int,
    afterContentPadding: Int,
    itemSize: Int,
    itemOffset: Int,
    itemIndex: Int,
    itemCount: Int,
    snapPosition: SnapPosition
  ): Float =
    itemOffset.toFloat() - snapPosition.position(
      layoutSize = mainAxisViewPortSize,
      itemSize = itemSize,
      beforeContentPadding = beforeContentPadding,
      afterContentPadding = afterContentPadding,
      itemIndex = itemIndex,
      itemCount = itemCount
    )

  /**
   * The 400.dp threshold is converted with the receiver density, so its pixel value grows with
   * screen density, e.g. 1000 px at density 2.5.
   */
  private fun Density.calculateFinalSnappingItem(velocity: Float): FinalSnappingItem {
    // 定义最小滑动速度阈值 (dp)
    val minFlingVelocityDp = 400.dp

    // 如果速度小于阈值，直接返回 ClosestItem
    if (velocity.absoluteValue < minFlingVelocityDp.toPx()) {
      return FinalSnappingItem.ClosestItem
    }

    // 根据速度方向决定吸附到哪个元素
    return if (velocity > 0) {
      FinalSnappingItem.NextItem  // 向正方向滑动，吸附到下一个
    } else {
      FinalSnappingItem.PreviousItem  // 向负方向滑动，吸附到上一个
    }
  }

  /**
   * A new SnapPosition object is created for each visible item on every calculateSnapOffset call.
   */
  private fun createSnapPosition(isEnd: Boolean) = object : SnapPosition {
    override fun position(
      layoutSize: Int,
      itemSize: Int,
      beforeContentPadding: Int,
      afterContentPadding: Int,
      itemIndex: Int,
      itemCount: Int
    ): Int = when {
      // 如果是最后一个 item，计算居右的位置
      isEnd -> {
        // 最右侧位置 = 视窗大小 - 前部内边距 - 后部内边距 - item大小
        // 减去各种边距和 item 大小，得到 item 右对齐的位置
        layoutSize - beforeContentPadding - afterContentPadding - itemSize
      }
      // 其他 item 都靠左显示
      else -> 0
    }
  }

  /**
   * Integer division truncates, e.g. visible sizes 300, 300 and 301 average to 300.
   */
  private fun getAverageItemSize(): Int {
    val layoutInfo = getLayoutInfo()
    // 如果没有可见的项目，返回 0
    if (layoutInfo.visibleItemsInfo.isEmpty()) {
      return 0
    }

    val visibleItemsSize = layoutInfo.visibleItemsInfo.size
    // 计算所有可见项目的总大小
    val totalItemsSize = layoutInfo.visibleItemsInfo.sumOf { it.size }
    // 返回平均大小
    return totalItemsSize / visibleItemsSize
  }

  private fun getLayoutInfo() = lazyListState.layoutInfo

  private fun isValidDistance(distance: Float): Boolean =
    distance != Float.POSITIVE_INFINITY && distance != Float.NEGATIVE_INFINITY

  companion object {
    private const val TAG = "CustomSnapBehavior"
  }
}
