/*
 * Copies a volume value reported by the speaker into the volume provider, unless a local volume
 * request is still pending.
 */
package com.solnodex.symphony.player.helper

import androidx.media.VolumeProviderCompat
import kotlin.jvm.internal.Ref

internal fun applySpeakerVolume(
    value: Int,
    isRequestingVolume: Ref.BooleanRef,
    provider: VolumeProviderCompat,
) {
    if (!isRequestingVolume.element) {
        provider.setCurrentVolume(value)
    }
}
