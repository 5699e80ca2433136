/*
 * Wraps an upstream flow of topic events so that each collector receives only subscribe and
 * unsubscribe events, with the filter applied separately for each collection.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.note.helper.TopicHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TopicEventFilteredFlow(
    private val upstream: Flow<TopicHelper.TopicEvent>,
) : Flow<TopicHelper.TopicEvent> {
    override suspend fun collect(collector: FlowCollector<TopicHelper.TopicEvent>) {
        upstream.collect(TopicEventFilter(collector))
    }
}
