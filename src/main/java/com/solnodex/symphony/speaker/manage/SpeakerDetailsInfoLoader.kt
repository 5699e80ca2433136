/*
 * Builds the speaker's detail record by starting several controller lookups concurrently in the
 * caller's scope and then awaiting them. The main firmware version comes from the controller's
 * cached state, and is fetched and emitted back only when that value is empty, so later loads
 * reuse it.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.SpeakerDetailsInfoEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class SpeakerDetailsInfoLoader(private val impl: SpeakerControllerImpl) {

    suspend fun load(scope: CoroutineScope): SpeakerDetailsInfoEntity {
        // Every lookup is started before anything is awaited, so they can run concurrently while
        // the firmware version is resolved.
        val audioTransmissionDeffer = scope.async { impl.fetchAudioTransmissionEnabled() }
        val wifiMacDeffer = scope.async { impl.wifiMacDeferred() }
        val bluetoothMacDeffer = scope.async { impl.bluetoothMacDeferred() }
        val ethMacDeffer = scope.async { impl.ethMacDeferred() }
        val mainIdDeffer = scope.async { impl.mainIdDeferred() }
        val slaveIdDeffer = scope.async { impl.slaveIdDeferred() }
        val slaveVersionDeffer = scope.async { impl.slaveVersionDeferred() }

        // Only query the main firmware version when it is not cached yet, and cache the result
        val wmValue = impl.mainFwVersion.value
        val mainVersion = if (wmValue.isEmpty()) {
            val n = scope.async { impl.mainVersionDeferred() }.await()
            impl._mainFwVersion.emit(n)
            n
        } else {
            wmValue
        }

        // Slave ID and slave version fall back to a fixed placeholder string when their lookups
        // return null.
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
