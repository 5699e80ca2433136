package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.snap

/*
 *  最终吸附目标
 */
internal enum class FinalSnappingItem {
  // 靠近最近的元素
  ClosestItem,

  // 靠近当前滑动方向的下一个元素
  NextItem,

  // 靠近当前滑动方向的上一个元素
  PreviousItem
}
