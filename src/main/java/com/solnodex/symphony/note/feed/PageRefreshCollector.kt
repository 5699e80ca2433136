/*
 * Refreshes the feed when a page refresh signal matches this page.
 */
package com.solnodex.symphony.note.feed

import kotlinx.coroutines.flow.FlowCollector

internal class PageRefreshCollector(
    private val pageId: String,
    private val fragment: CommunityFeedFragment,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The Int is compared as text, so a pageId of "3" matches an emission of 3.
        if (value.toString() == pageId) {
            fragment.refreshList(CommunityFeedFragment.RefreshTrigger.PageRefresh)
        }
    }
}
