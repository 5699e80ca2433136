/*
 * Refreshes the feed with a follow-topic-changed trigger for every topic event it receives, and
 * ignores the event's contents.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.note.helper.TopicHelper
import kotlinx.coroutines.flow.FlowCollector

internal class TopicFollowCollector(
    private val fragment: CommunityFeedFragment,
) : FlowCollector<TopicHelper.TopicEvent> {
    override suspend fun emit(value: TopicHelper.TopicEvent) {
        fragment.refreshList(CommunityFeedFragment.RefreshTrigger.FollowTopicChanged)
    }
}
