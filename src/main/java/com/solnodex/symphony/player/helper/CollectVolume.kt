/*
 * Feeds each volume value the speaker controller reports into the volume provider through
 * applySpeakerVolume, which drops values while a local request is pending (isRequestingVolume is
 * true).
 */
package com.solnodex.symphony.player.helper

import androidx.media.VolumeProviderCompat
import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectVolume(
    speakerController: SpeakerController,
    isRequestingVolume: Ref.BooleanRef,
    provider: VolumeProviderCompat,
) {
    speakerController.volume.collectLatest { value ->
        applySpeakerVolume(value, isRequestingVolume, provider)
    }
}
