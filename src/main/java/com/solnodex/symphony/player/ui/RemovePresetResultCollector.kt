/*
 * Stateless singleton collector, shared by every removal call, that shows a deletion toast on
 * success.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.speaker.manage.SpeakerResult

import kotlinx.coroutines.flow.FlowCollector

internal object RemovePresetResultCollector : FlowCollector<SpeakerResult<Unit>> {
    override suspend fun emit(value: SpeakerResult<Unit>) {
        // Failures and other results produce no message.
        if (value is SpeakerResult.Success) {
            DynaToast.show("预设已删除")
        }
    }
}
