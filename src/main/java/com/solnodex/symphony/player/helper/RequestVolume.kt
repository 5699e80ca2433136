/*
 * Sends one volume change to the speaker and tags it with a new request index, so
 * VolumeRequestCollector can ignore replies that belong to older requests.
 */
package com.solnodex.symphony.player.helper

import androidx.media.VolumeProviderCompat
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlin.jvm.internal.Ref

internal suspend fun requestVolume(
    volume: Int,
    latestVolumeRequestIndex: Ref.LongRef,
    provider: VolumeProviderCompat,
    speakerController: SpeakerController,
    isRequestingVolume: Ref.BooleanRef,
) {
    DynaLog.d("volumeFlow collect : $volume")
    // Raising the index before the call makes any collector still running see a mismatch: for
    // example, 4 becomes 5, so replies tagged 4 are skipped.
    val tempIndex = latestVolumeRequestIndex.element + 1L
    latestVolumeRequestIndex.element = tempIndex
    // The provider shows the requested volume at once, before the speaker answers.
    provider.setCurrentVolume(volume)
    speakerController.setVolume(volume).collect(
        VolumeRequestCollector(
            latestVolumeRequestIndex = latestVolumeRequestIndex,
            tempIndex = tempIndex,
            isRequestingVolume = isRequestingVolume,
            volume = volume,
            speakerController = speakerController,
            provider = provider,
        ),
    )
}
