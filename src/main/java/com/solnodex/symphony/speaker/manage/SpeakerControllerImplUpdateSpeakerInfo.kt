/*
 * Refreshes this controller's speaker info by starting every collect call as a child of one
 * coroutine scope, then waiting for all of them before logging that the update finished. Name,
 * color and metadata are fetched on every call; presets, play source, volume, standby, play mode,
 * soft standby and main firmware version are fetched only when fullFetch is true.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// All queries start at once; the status queries are only made on a full fetch.
internal suspend fun SpeakerControllerImpl.updateSpeakerInfoBody(fullFetch: Boolean) {
    // coroutineScope suspends until every child finishes; if any collect call throws, its siblings
    // are cancelled and the exception reaches the caller.
    coroutineScope {

        val taskSpeakerName = async { collectSpeakerName() }

        val taskSpeakerColor = async { updateSpeakerColorCollect() }

        val taskMetaData = async { updateMetadataCollect() }

        if (fullFetch) {

            val taskPreset = async { updatePresetsCollect() }

            val taskPlayingInfo = async { updatePlaySourceCollect() }

            val taskVolumeInfo = async { collectVolume() }

            val taskStandByInfo = async { collectStandBy() }

            val taskPlayMode = async { updatePlayModeCollect() }

            val taskSoftStandbyInfo = async { updateSoftStandbyCollect() }

            val taskMainFWVerInfo = async { updateMainFwVersionCollect() }

            taskPreset.await()
            taskPlayingInfo.await()
            taskVolumeInfo.await()
            taskStandByInfo.await()
            taskPlayMode.await()
            taskSoftStandbyInfo.await()
            taskMainFWVerInfo.await()
        }
        // Awaiting these last is harmless: they were started first, so they may already be done.
        taskSpeakerName.await()
        taskSpeakerColor.await()
        taskMetaData.await()

        DynaLog.d("updateSpeakerInfo finish")
    }
}
