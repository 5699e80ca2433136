/*
 * Counts a share of a record box: it reports it to the behavior helper, increments shareCount on
 * the entity, then emits a copy on the view model's share flow. Failures are only logged.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.helper.BehaviorEventHelper

/***
 * 分享唱片盒
 */
suspend fun RecordBoxDetailsViewModel.shareBox(entity: RecordBoxEntity) {
    try {
        BehaviorEventHelper.trackShare(entity.entityId ?: "")
        entity.shareCount = entity.shareCount.default() + 1
        // A copy, so collectors get a new object.
        _selectedShareCount.emit(entity.copy())
    } catch (e: Exception) {
        DynaLog.e("RecordBoxDetailsViewModel 分享数量加1失败", e)
    }
}
