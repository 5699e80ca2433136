/*
 * Handles a record box pager page change: clamps the page to the list, selects that box in the
 * crate view model, and reports the box and its index back to the caller.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import kotlin.jvm.internal.Ref

internal fun onRecordBoxPageSelected(
    page: Int,
    data: List<RecordBoxEntity>,
    viewModel: CrateDiggingV2ViewModel,
    pagerStateFirst: Ref.BooleanRef,
    detailsViewModel: RecordBoxDetailsViewModel,
    selectedBoxChange: (RecordBoxEntity, Int) -> Unit,
) {
    // An out-of-range page lands on the nearest box, so page 5 with 3 boxes gives index 2; an
    // empty list makes coerceIn throw.
    val index = page.coerceIn(0, data.lastIndex)
    val box = data[index]
    viewModel.selectCrate(box)
    // The flag skips the swipe event on the first call and is cleared after it.
    if (!pagerStateFirst.element) {
        detailsViewModel.trackButtonClick("多唱片箱左右滑动")
    }
    pagerStateFirst.element = false
    selectedBoxChange(box, index)
}
