/*
 * Handles the results for one volume request. Only while its index is still the latest does it
 * clear the pending flag and settle the volume the provider shows.
 */
package com.solnodex.symphony.player.helper

import androidx.media.VolumeProviderCompat
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class VolumeRequestCollector(
    private val latestVolumeRequestIndex: Ref.LongRef,
    private val tempIndex: Long,
    private val isRequestingVolume: Ref.BooleanRef,
    private val volume: Int,
    private val speakerController: SpeakerController,
    private val provider: VolumeProviderCompat,
) : FlowCollector<SpeakerResult<Int>> {
    override suspend fun emit(value: SpeakerResult<Int>) {
        // Results of superseded volume requests are ignored
        if (latestVolumeRequestIndex.element == tempIndex) {
            // The pending flag stays set while a result still shows loading, so volume updates
            // from the speaker keep being ignored until the request settles.
            if (!value.showLoading()) {
                isRequestingVolume.element = false
            }
            val result =
                when {
                    value.isSuccess -> {
                        DynaLog.e("after request set volume value = $volume")
                        volume
                    }

                    // On failure, the provider returns to the controller's current volume value,
                    // which replaces the requested value that requestVolume showed.
                    value.isFailure -> {
                        speakerController.volume.value
                    }

                    else -> null
                }
            // Results that are neither success nor failure leave the provider unchanged.
            result?.also {
                provider.setCurrentVolume(it)
            }
        }
    }
}
