/*
 * Logs each emitted volume and shows it only while no volume request is in flight;
 * volumeRequestUpdate clears that flag.
 */
package com.solnodex.symphony.player.ui

import com.solnodex.infra.log.DynaLog

import kotlinx.coroutines.flow.FlowCollector

internal class VolumeCollector(
    private val fragment: CodiPlayerFragment,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        DynaLog.e("volume change: $value, isRequestingVolume ${fragment.isRequestingVolume}")
        if (!fragment.isRequestingVolume) {
            fragment.updateVolumeValue(value)
        }
    }
}
