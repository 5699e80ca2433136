/*
 * Shows the want guide popup over the activity's window for each event flagged isShow. Other
 * events are dropped.
 */
package com.solnodex.symphony.note.topic

import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Want 引导弹窗收集器。
 */
internal class TopicDetailWantGuidCollector(
    private val activity: TopicDetailActivity
) : FlowCollector<WantResultEvent> {
    override suspend fun emit(value: WantResultEvent) {
        if (value.isShow) {
            // activity.window may be null, and in that case a null decor view is passed to show.
            RecordAddWantGuidManager.getInstance().show(
                activity.window?.decorView, 0, 40, value
            )
        }
    }
}
