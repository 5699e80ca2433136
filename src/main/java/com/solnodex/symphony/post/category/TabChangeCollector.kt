/*
 * Maps each emitted index to its label and passes it to onTabChanged. An index outside labels is
 * dropped without any callback.
 */
package com.solnodex.symphony.post.category

import com.solnodex.symphony.common.data.solnodex.bean.post.PostLabel
import kotlinx.coroutines.flow.FlowCollector

private class TabChangeCollector(
    private val onTabChanged: (PostLabel) -> Unit,
    private val labels: List<PostLabel>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val label = labels.getOrNull(value) ?: return
        onTabChanged(label)
    }
}
