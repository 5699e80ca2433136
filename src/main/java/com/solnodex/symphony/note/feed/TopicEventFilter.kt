/*
 * Passes topic events downstream only when they are subscribe or unsubscribe events. Events with
 * any other name are dropped silently.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.note.helper.TopicHelper
import kotlinx.coroutines.flow.FlowCollector

class TopicEventFilter(
    private val downstream: FlowCollector<TopicHelper.TopicEvent>,
) : FlowCollector<TopicHelper.TopicEvent> {
    override suspend fun emit(value: TopicHelper.TopicEvent) {
        if (value.eventName == TopicHelper.TOPIC_SUBSCRIBE || value.eventName == TopicHelper.TOPIC_UNSUBSCRIBE) {
            downstream.emit(value)
        }
    }
}
