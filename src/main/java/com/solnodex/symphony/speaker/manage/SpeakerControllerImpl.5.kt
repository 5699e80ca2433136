package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Manages a speaker: fetches the speaker's name and dispatches speaker status change events
// to the matching fetch and collect calls.
class SpeakerControllerImpl(
    private var speaker: Speaker,
    private val speakerLostCallback: suspend (deviceId: String) -> Unit
) : SpeakerControllerWithStatusSync {

    private var speakerApi: DynaSpeakerApi = DynaSpeakerApi(speaker)

    private val coroutineScope = CoroutineScope(context = Dispatchers.IO)

    //region speaker 名称
    private val _speakerName: MutableStateFlow<String> = MutableStateFlow(speaker.name)

    /**
     * A factory name is an anchored prefix plus a dash and exactly six letters or digits:
     * "nuc300beta-A1b2C3" matches, "nuc300-A1b2C" (five characters) does not.
     */
    private val speakerFactoryNameRegex = "^(nuc300staging|nuc300beta|nuc300)-[0-9a-zA-Z]{6}$".toRegex()

    /**
     * Captured once at construction, so later changes to speaker do not change the fallback name.
     */
    private val defSpeakerName: String = speaker.name

    private suspend fun fetchSpeakerName() = speakerNetwork(_speakerName) {
        speakerApi.getSpeakerName().first().value.let { name ->
            if (name.matches(speakerFactoryNameRegex)) {
                // A factory name is replaced by the default name on the speaker
                defSpeakerName.apply {
                    // Waits for the write to finish before the default is used as the name.
                    setSpeakerName(this).collectWhileFinish()
                }
            } else {
                name
            }
        }
    }
    //endregion speaker 名称

    private val _updatePresetsFlow: MutableSharedFlow<Unit> = MutableSharedFlow(replay = 0, extraBufferCapacity = 1)

    override fun fetchSpeakerUpdateInfo(event: SpeakerStatusChangeEvent) {
        // Each event runs in its own coroutine, so events for one speaker may overlap and finish
        // out of order.
        coroutineScope.launch { //详情参考 SpeakerStatusChangeEvent
            try {
                DynaLog.d("fetchSpeakerUpdateInfo: speaker: ${speaker.name}, event: $event")
                // Handled before the when, so its branch there is never reached.
                if (event == SpeakerStatusChangeEvent.BUILD_IN_EVENT_SPEAKER_LOST) {
                    speakerLostCallback(speaker.uuid)
                    return@launch
                }
                when (event) {
                    SpeakerStatusChangeEvent.VOLUME -> fetchVolume().collectWhileFinish()
                    SpeakerStatusChangeEvent.PLAYER_CONTROL,
                    SpeakerStatusChangeEvent.METADATA -> fetchMetadata().collectWhileFinish()

                    SpeakerStatusChangeEvent.MUTE -> TODO("APP不支持MUTE")
                    SpeakerStatusChangeEvent.NAME -> fetchSpeakerName().collectWhileFinish()
                    SpeakerStatusChangeEvent.PLAY_TIME -> fetchPlayTime().collectWhileFinish()
                    SpeakerStatusChangeEvent.PLAY_MODE -> fetchPlayMode().collectWhileFinish()
                    SpeakerStatusChangeEvent.INPUT_SOURCE -> fetchPlaySource().collectWhileFinish()
                    SpeakerStatusChangeEvent.STANDBY -> fetchStandByStatus(true).collectWhileFinish()
                    // Presets are not fetched here. With no collector the signal is dropped, and
                    // all three preset events send the same Unit.
                    SpeakerStatusChangeEvent.PRESET0,
                    SpeakerStatusChangeEvent.PRESET1,
                    SpeakerStatusChangeEvent.PRESET2,
                    -> _updatePresetsFlow.emit(Unit)

                    SpeakerStatusChangeEvent.BLUETOOTH -> fetchBluetoothDevices().collectWhileFinish()
                    SpeakerStatusChangeEvent.MASTER_GRILL -> TODO()
                    SpeakerStatusChangeEvent.SLAVE_GRILL -> TODO()
                    SpeakerStatusChangeEvent.WISA -> fetchWisaStatus().collectWhileFinish()
                    SpeakerStatusChangeEvent.SOUND_BALANCE -> fetchSoundBalance().collectWhileFinish()
                    SpeakerStatusChangeEvent.FW_UPDATE_STATUS -> fetchFwUpdateStatus().collectWhileFinish()
                    SpeakerStatusChangeEvent.BUILD_IN_EVENT_SPEAKER_LOST -> throw IllegalArgumentException("never arrive")
                }
            } catch (e: NotImplementedError) {
                DynaLog.e("还未实现变更！$event", e)
            } catch (e: Exception) {
                // Also catches CancellationException, so cancellation is logged here rather than
                // rethrown.
                DynaLog.e("报错，需要处理$event", e)
            }
        }
    }

}
