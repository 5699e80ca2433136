/*
 * Tracks whether a pager scroll was started by the user. A scroll that begins while no auto-scroll
 * runs turns auto-scrolling off, resets the teaser trigger to 0 and marks a user swipe. When that
 * scroll ends, the flag clears and the swipe callback runs once.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

internal class RecordBoxPagerSwipeCollector(
  private val currentRecordBoxSwipeChangeCallbackState: androidx.compose.runtime.State<() -> Unit>,
  private val isAutoScrolling: MutableState<Boolean>,
  private val shouldAutoScroll: MutableState<Boolean>,
  private val teaserTrigger: MutableIntState,
  private val isUserSwiping: MutableState<Boolean>,
) : FlowCollector<Boolean> {
  override suspend fun emit(isScrolling: Boolean) {
    if (isScrolling && !isAutoScrolling.value) {
      shouldAutoScroll.value = false
      teaserTrigger.intValue = 0
      isUserSwiping.value = true
    } else if (!isScrolling && isUserSwiping.value) {
      isUserSwiping.value = false
      currentRecordBoxSwipeChangeCallbackState.value.invoke()
    }
  }
}
