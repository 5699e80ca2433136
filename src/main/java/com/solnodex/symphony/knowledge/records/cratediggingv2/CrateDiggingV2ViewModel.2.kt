package com.solnodex.symphony.knowledge.records.cratediggingv2

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity

/**
 * Numbers each record by its position in its own box's summary, restarting at zero; null summaries
 * are skipped.
 */
internal fun List<RecordBoxEntity>.fillSummaryIndex() {
    forEach { box ->
        box.recordSummary?.forEachIndexed { idx, record ->
            record.indexInSummary = idx
        }
    }
}
