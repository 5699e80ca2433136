/*
 * Forwards each batch of note number changes emitted by a flow to the feed adapter, which updates
 * the matching items.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.note.helper.NoteNumberChangeEntity

internal class NoteNumberListConsumer(
    private val adapter: CommunityFeedAdapter,
) : suspend (List<NoteNumberChangeEntity>) -> Unit {
    override suspend fun invoke(value: List<NoteNumberChangeEntity>) {
        adapter.notifyItemNumbersChanged(value)
    }
}
