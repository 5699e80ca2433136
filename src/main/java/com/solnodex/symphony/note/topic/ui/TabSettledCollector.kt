/*
 * Adapts a flow of page indexes into view model calls. Each emitted index is turned into a
 * TopicDetailTab through fromPage and passed to onTabSettled.
 */
package com.solnodex.symphony.note.topic.ui

import com.solnodex.symphony.note.topic.TopicDetailTab
import com.solnodex.symphony.note.topic.TopicDetailViewModel
import kotlinx.coroutines.flow.FlowCollector

private class TabSettledCollector(
    private val viewModel: TopicDetailViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.onTabSettled(TopicDetailTab.fromPage(value))
    }
}
