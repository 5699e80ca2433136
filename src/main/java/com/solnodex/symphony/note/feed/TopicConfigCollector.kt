/*
 * Forwards each emitted topic config to the header adapter; if headerAdapter is null, the config
 * is dropped without error.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.common.data.solnodex.bean.items.card.MinePublicTopicConfig
import kotlinx.coroutines.flow.FlowCollector

internal class TopicConfigCollector(
    private val fragment: NoteFeedFragment
) : FlowCollector<MinePublicTopicConfig> {
    override suspend fun emit(config: MinePublicTopicConfig) {
        fragment.headerAdapter?.updateTopicConfig(config)
    }
}
