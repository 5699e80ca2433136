/*
 * Suspends while collecting the shared page refresh flow, and hands each emission to a collector
 * that refreshes the matching page.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.MainTabRefreshHelper

internal class PageRefreshObserver(
    private val pageId: String,
    private val fragment: CommunityFeedFragment,
) {
    suspend fun observe() {
        MainTabRefreshHelper.refreshPageShareFlow
            .collect(PageRefreshCollector(pageId, fragment))
    }
}
