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
        // Order matters: submitData suspends for as long as this data is shown, so the current uid
        // is marked when the data arrives, before it is submitted.
        LoginRefreshHelper.markCurrentUserUid(fragment)
        adapter.submitData(data)
    }
}
