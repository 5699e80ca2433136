package com.solnodex.symphony.note.publish

import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies loaded records to the activity as the album pick result. It does so only for a
 * successful result and only while the view model still allows initial albums. Other results are
 * ignored.
 */
private class ObservePublishStateCollector<T>(
    private val activity: NotePublishActivity
) : FlowCollector<ApiResult<List<RecordEntity>>> {
    override suspend fun emit(value: ApiResult<List<RecordEntity>>) {
        if (value is ApiResult.Success && activity.viewModel.shouldApplyInitialAlbums()) {
            activity.setRecordPickResult(value.data)
        }
    }
}
