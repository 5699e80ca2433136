/*
 * Maps each page emitted by the pager onto the data list and refreshes the shared selection state.
 * It fetches the box through the provider lambda and restores that box's saved cover index from
 * the view model. It then reports the index and the cover URL through the callback states, reading
 * each lambda from its State when the page is emitted.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.ImmersiveRecordBoxPageUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.ImmersiveRecordBoxPagerUiModel
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Updates the selected box, its cover index and cover when the pager page changes.
 */
internal class RecordBoxPagerPageCollector(
  private val currentRecordBoxProviderState: androidx.compose.runtime.State<
    (ImmersiveRecordBoxPageUiModel) -> RecordBoxEntity?
  >,
  private val crateDiggingV2ViewModel: CrateDiggingV2ViewModel,
  private val currentOnSelectedIndexChangedState: androidx.compose.runtime.State<(Int) -> Unit>,
  private val currentOnCoverChangedState: androidx.compose.runtime.State<(String) -> Unit>,
  private val currentData: androidx.compose.runtime.State<ImmersiveRecordBoxPagerUiModel>,
  private val currentSelectedBox: MutableState<RecordBoxEntity?>,
  private val currentRecordCoverIndex: MutableIntState,
  private val previousRecordIndex: MutableIntState,
) : FlowCollector<Int> {
  override suspend fun emit(page: Int) {
    // Wraps the page into the list, so with 5 items page 7 maps to index 2; a negative page gives
    // a negative remainder, which the check skips.
    val actualIndex = page % currentData.value.size
    if (actualIndex >= 0 && actualIndex < currentData.value.size) {
      val boxData = currentData.value[actualIndex]
      val fetchedBox = currentRecordBoxProviderState.value(boxData)

      currentSelectedBox.value = fetchedBox
      val savedIndex = crateDiggingV2ViewModel.getCurrentIndex(entityId = boxData.boxId)
      currentRecordCoverIndex.intValue = savedIndex
      // The current and previous cover indices both take the saved index, so they agree right
      // after a page change.
      previousRecordIndex.intValue = savedIndex
      currentOnSelectedIndexChangedState.value(actualIndex)
      // Falls back to the default cover when the saved index has no URL, and a null result is
      // passed on as an empty string.
      val coverUrl = boxData.coverUrls.getOrNull(savedIndex) ?: boxData.defaultCoverUrl
      currentOnCoverChangedState.value(coverUrl.orEmpty())
    }
  }
}
