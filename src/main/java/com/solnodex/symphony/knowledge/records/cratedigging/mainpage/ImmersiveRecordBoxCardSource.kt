/*
 * Bundles pager UI data with record box entities keyed by string id, so callers can look up the
 * full entity.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity

internal data class ImmersiveRecordBoxCardSource(
    val pagerData: ImmersiveRecordBoxPagerUiModel,
    val recordBoxesById: Map<String, RecordBoxEntity>,
)
