/*
 * Defines the UI states of a topic list screen: loading, empty, an error with a message, or loaded
 * data with load-more flags.
 */
package com.solnodex.symphony.note.topic

import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicData

sealed class TopicListUIState {
    object Loading : TopicListUIState()

    object Empty : TopicListUIState()

    data class Error(val message: String) : TopicListUIState()

    data class Success(val data: List<TopicData>?, val isLoadingMore: Boolean = false, val hasMore: Boolean = true) :
        TopicListUIState()
}
