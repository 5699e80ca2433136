/*
 * Reacts to the results of adding a preset: on success it records a tracking event and shows a
 * toast naming the preset at the requested index.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.speaker.manage.SpeakerResult

import kotlinx.coroutines.flow.FlowCollector

internal class PresetAddedCollector(
    private val index: Int
) : FlowCollector<SpeakerResult<List<SpeakerPreset>>> {
    override suspend fun emit(value: SpeakerResult<List<SpeakerPreset>>) {
        // Any result other than Success is dropped with no tracking and no toast.
        if (value is SpeakerResult.Success) {
            AppTrackEvent.PresetAddSuccess.track()
            // getOrNull keeps an index past the list's end from throwing, and the title then
            // appears as null in the message.
            val successPreset = value.data.getOrNull(index)
            DynaToast.show("${successPreset?.showTitle}已添加至预设中")
        }
    }
}
