package com.solnodex.symphony.knowledge.records.cratedigging.details

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity

/***
 * 用于给唱片列表分配一个在列表中的index
 */
internal fun List<RecordBoxEntity>.fillSummaryIndex() {
    // Each box's index restarts at 0, and a box with a null summary list is skipped.
    forEach {
        it.recordSummary?.forEachIndexed { index, summary ->
            summary.indexInSummary = index
        }
    }
}
