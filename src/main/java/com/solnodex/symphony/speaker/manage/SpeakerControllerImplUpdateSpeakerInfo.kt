package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// All queries start at once; the status queries are only made on a full fetch.
internal suspend fun SpeakerControllerImpl.updateSpeakerInfoBody(fullFetch: Boolean) {
    // If any query throws, the scope cancels the others and rethrows, so the finish log is reached
    // only when every query succeeds.
    coroutineScope {

        val taskSpeakerName = async { speakerNameDefer() }

        val taskSpeakerColor = async { speakerColorDefer() }

        val taskMetaData = async { metadataDefer() }

        if (fullFetch) {

            val taskPreset = async { presetsDefer() }

            val taskPlayingInfo = async { playSourceDefer() }

            val taskVolumeInfo = async { volumeDefer() }

            val taskStandByInfo = async { standByDefer() }

            val taskPlayMode = async { playModeDefer() }

            val taskSoftStandbyInfo = async { fetchSoftStandbyDefer() }

            val taskMainFWVerInfo = async { fetchMainFwVersionDefer() }

            // Await order does not change timing; all queries already run concurrently.
            taskPreset.await()
            taskPlayingInfo.await()
            taskVolumeInfo.await()
            taskStandByInfo.await()
            taskPlayMode.await()
            taskSoftStandbyInfo.await()
            taskMainFWVerInfo.await()
        }
        taskSpeakerName.await()
        taskSpeakerColor.await()
        taskMetaData.await()

        DynaLog.d("updateSpeakerInfo finish")
    }
}
