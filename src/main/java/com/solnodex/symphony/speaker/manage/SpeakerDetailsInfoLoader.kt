package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.SpeakerDetailsInfoEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class SpeakerDetailsInfoLoader(private val impl: SpeakerControllerImpl) {

    suspend fun load(scope: CoroutineScope): SpeakerDetailsInfoEntity {
        // All queries start before any await, so they run concurrently and the total time follows
        // the slowest one.
        val audioTransmissionDeffer = scope.async { loadAudioTransmission(impl) }
        val wifiMacDeffer = scope.async { loadWifiMac(impl) }
        val bluetoothMacDeffer = scope.async { loadBluetoothMac(impl) }
        val ethMacDeffer = scope.async { loadEthMac(impl) }
        val mainIdDeffer = scope.async { loadMainId(impl) }
        val slaveIdDeffer = scope.async { loadSlaveId(impl) }
        val slaveVersionDeffer = scope.async { loadSlaveVersion(impl) }

        // Only query the main firmware version when it is not cached yet, and cache the result
        val wmValue = impl.mainFwVersion.value
        val mainVersion = if (wmValue.isEmpty()) {
            // The other queries keep running while this await blocks; a loaded empty string is
            // cached as empty, so the next load queries again.
            val n = scope.async { loadMainVersion(impl) }.await()
            impl._mainFwVersion.emit(n)
            n
        } else {
            wmValue
        }

        // A null slave ID or version is shown as the WiSA-not-connected text.
        return SpeakerDetailsInfoEntity(
            audioTransmissionDeffer.await(),
            impl.speaker.ip,
            wifiMacDeffer.await(),
            bluetoothMacDeffer.await(),
            ethMacDeffer.await(),
            mainIdDeffer.await(),
            mainVersion,
            slaveIdDeffer.await() ?: "WiSA未连接",
            slaveVersionDeffer.await() ?: "WiSA未连接",
        )
    }
}
