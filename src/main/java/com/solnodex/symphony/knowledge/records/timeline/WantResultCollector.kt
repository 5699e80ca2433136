/*
 * Collects WantResultEvent values from a flow and hands each one flagged isShow to the
 * RecordAddWantGuidManager, along with the root view.
 */
package com.solnodex.symphony.knowledge.records.timeline

import android.view.View

import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.widget.RecordAddWantGuidManager

import kotlinx.coroutines.flow.FlowCollector

class WantResultCollector(
    private val addWantGuidManager: RecordAddWantGuidManager,
    private val rootView: View,
) : FlowCollector<WantResultEvent> {
    override suspend fun emit(value: WantResultEvent) {
        // Events with isShow false are dropped here; nothing is dismissed for them.
        if (value.isShow) {
            addWantGuidManager.show(rootView, 0, 40, value)
        }
    }
}
