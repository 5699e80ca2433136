package com.solnodex.symphony.note.feed

import com.solnodex.symphony.note.helper.NoteNumberHelper
import kotlinx.coroutines.flow.collectLatest

internal class NoteNumberChangeCollector(
    private val adapter: CommunityFeedAdapter,
) {
    /**
     * collectLatest cancels an unfinished previous update when a newer list arrives. This call
     * suspends until cancelled.
     */
    suspend fun observe() {
        NoteNumberHelper.noteNumberChangeFlow
            .collectLatest(NoteNumberListConsumer(adapter))
        // The shared flow never completes, so collection should never end
        throw IllegalStateException("SharedFlow never completes, this call should never return.")
    }
}
