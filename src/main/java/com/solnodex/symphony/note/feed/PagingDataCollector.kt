package com.solnodex.symphony.note.feed

import androidx.paging.PagingData
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.helper.LoginRefreshHelper
import kotlinx.coroutines.flow.FlowCollector

internal class PagingDataCollector(
    private val adapter: NoteFeedAdapter,
    private val fragment: NoteFeedFragment
) : FlowCollector<PagingData<NoteDetailsEntity>> {
    override suspend fun emit(data: PagingData<NoteDetailsEntity>) {
        // Order matters: the current uid is marked only after submitData for this data has
        // returned.
        adapter.submitData(data)
        LoginRefreshHelper.markCurrentUserUid(fragment)
    }
}
