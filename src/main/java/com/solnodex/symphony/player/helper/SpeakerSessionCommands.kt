package com.solnodex.symphony.player.helper

import androidx.media.VolumeProviderCompat
import com.solnodex.symphony.speaker.manage.SpeakerController
import kotlin.jvm.internal.Ref

/**
 * Media-session pause on the speaker: the speaker only has a play/pause toggle, so it is sent
 * while the speaker plays.
 */
internal suspend fun SpeakerController.pauseOnSpeaker() {
    if (playingStatus.value) togglePlayback(this)
}

/**
 * Media-session play on the speaker: the toggle is sent while the speaker does not play.
 */
internal suspend fun SpeakerController.playOnSpeaker() {
    if (!playingStatus.value) togglePlayback(this)
}

/**
 * Sends one debounced volume-key level. [lastIndex] is the index of the previous request;
 * [onIndexChanged] gets this request's index back, so that only the newest reply moves the
 * provider.
 */
internal suspend fun SpeakerController.onVolumeDebounced(
    volume: Int,
    provider: VolumeProviderCompat,
    lastIndex: Long,
    onIndexChanged: (Long) -> Unit,
) {
    val index = Ref.LongRef().apply { element = lastIndex }
    val isRequesting = Ref.BooleanRef().apply { element = true }
    requestVolume(volume, index, provider, this, isRequesting)
    onIndexChanged(index.element)
}
