/*
 * Turns near-end signals into page loads: each true value calls viewModel.loadMore, but only while
 * canLoadMore allows another page.
 */
package com.solnodex.symphony.note.topic.ui

import com.solnodex.symphony.note.topic.TopicSelectListViewModel

import kotlinx.coroutines.flow.FlowCollector

class TopicSelectListLoadMoreCollector(private val viewModel:TopicSelectListViewModel):FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && viewModel.canLoadMore()) {
            viewModel.loadMore()
        }
    }
}
