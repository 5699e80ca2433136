/*
 * Holds one page of topics, with hasMore and total as paging state.
 */
package com.solnodex.symphony.common.data.solnodex.bean.topic

data class TopicList(
        val hasMore: Boolean?,
        val total: Int?,
        val items: List<TopicData>?
)
