package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.toSpeakerRequestEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SpeakerControllerImpl(
    internal var speaker: Speaker
): SpeakerControllerWithStatusSync {
    /**
     * With a SupervisorJob, one failed launch does not cancel the others started here.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private var syncPresets = false

    private val _updatePresetsFlow = MutableSharedFlow<Unit>()

    // Requests a presets refresh after a short delay.
    override fun setSyncPresets(value: Boolean) {
        this.syncPresets = value
        // Turning sync off only clears the flag and emits nothing.
        if (value) {
            coroutineScope.launch {
                // Waits 500 ms before signalling. The shared flow has no replay, so if nothing is
                // collecting at emit time the signal is dropped.
                delay(500L)
                _updatePresetsFlow.emit(Unit)
            }
        }
    }

    /**
     * Both must be assigned before any network or sync call, or access throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var speakerApi: DynaSpeakerApi
    private lateinit var syncManager: SpeakerStatusSyncManager

    // for speaker that is first time discovered, emit other settings without device properties API return
    constructor(speaker: Speaker, speakerStatusDto: SpeakerStatusDto) : this(speaker) {
        // Seeds the master settings from the discovery status, since no device properties response
        // exists yet.
        _masterSettings.update {
            it.copy(
                volume = speakerStatusDto.volume,
                compression = Compression.parse(speakerStatusDto.dynaAdoptive.toString()),
                dynaFocus = DynaFocus.parse(speakerStatusDto.dynaFocus.toString()),
                soundBalance = speakerStatusDto.dynaBalance,
                defaultDiaMode = DefaultDialogMode.parseFromType(speakerStatusDto.defaultDiaMode),
            )
        }
    }

    //book shelf settings
    private val _softStandby = MutableStateFlow(false)
    override val softStandby: StateFlow<Boolean>
        get() = _softStandby.asStateFlow()

    private val _soundBalance = MutableStateFlow(0)
    override val soundBalance: StateFlow<Int>
        get() = _soundBalance.asStateFlow()

    private val _volume = MutableStateFlow(0)
    override val volume: StateFlow<Int>
        get() = _volume.asStateFlow()

    private val _speakerName = MutableStateFlow("")
    override val speakerName: StateFlow<String>
        get() = _speakerName.asStateFlow()

    private val _slaveRoomAdaption = MutableStateFlow<RoomAdaption>(RoomAdaption.NONE)
    override val slaveRoomAdaption: StateFlow<RoomAdaption>
        get() = _slaveRoomAdaption.asStateFlow()

    private val _wisaRate = MutableStateFlow<WisaRate>(WisaRate.Rate48Khz)
    override val wisaRate: StateFlow<WisaRate>
        get() = _wisaRate.asStateFlow()

    override suspend fun setSpeakerName(name: String): Flow<SpeakerResult<String>> {
        return speakerNetwork(_speakerName) {
            speakerApi.setSpeakerName(name.formatSpeakerName().toSpeakerRequestEntity()).data.value
        }
    }

    private fun String.formatSpeakerName(): String {
        // Names longer than SPEAKER_NAME_MAX_LENGTH characters are cut to that length; shorter
        // ones pass unchanged.
        return take(SPEAKER_NAME_MAX_LENGTH)
    }

    override suspend fun setSoundBalance(value: Int): Flow<SpeakerResult<Int>> {
        return speakerNetwork(_soundBalance) {
            speakerApi.setSoundBalance(value.toSpeakerRequestEntity()).data.value
        }
    }

    override suspend fun setVolume(volume: Int): Flow<SpeakerResult<Int>> {
        // Captured before the request so a rejected change can restore the volume shown before
        // this call rather than a later value.
        val oldVolume = _volume.value
        return speakerNetwork(_volume) {
            val emittedValue = speakerApi.setVolume(volume.toSpeakerRequestEntity())
            // The API reports only success or failure, so the flow gets the requested volume on
            // success and the previous one on failure.
            if (emittedValue) {
                volume
            } else {
                oldVolume
            }
        }
    }

    override suspend fun setWisaRate(rate: WisaRate): Flow<SpeakerResult<WisaRate>> {
        // 48 kHz is sent as 0 and every other rate as 1.
        val intValue = if (rate == WisaRate.Rate48Khz) {
            0
        } else {
            1
        }
        return speakerNetwork(_wisaRate) {
            WisaRate.parseWisaRate(speakerApi.setWisaRate(intValue.toSpeakerRequestEntity()).data.value)
        }
    }

    override suspend fun toggleBluetoothDiscoverableStatus(): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            if (bluetoothEnable.value) {
                speakerApi.disableBluetoothPair()
            } else {
                speakerApi.enableBluetoothPair()
            }
            // Passing the caller's context makes the sync a child of the calling coroutine instead
            // of the supervisor job, so it is cancelled along with that caller.
            coroutineScope.launch(coroutineContext) {
                syncBluetoothChangeEvent()
            }
        }
    }

    override suspend fun startFetchStatus() {
        syncManager.startSyncCurrentSpeaker(speaker)
    }

    override suspend fun stopFetchStatus() {
        syncManager.stopSyncCurrentSpeaker(speaker)
    }

    override fun stopSync(keepCurrent: Boolean) {
        syncManager.stopAllSync(speaker, keepCurrent)
    }

    override fun startFwUpdate(): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            speakerApi.startFwUpdate()
        }
    }

    override suspend fun syncBluetoothChangeEvent() {
        syncManager.syncSetting(speaker)
    }

    override suspend fun setSlaveRoomAdaption(type: RoomAdaption): Flow<SpeakerResult<RoomAdaption>> {
        return speakerNetwork(_slaveRoomAdaption) {
            RoomAdaption.parseFromType(
                speakerApi.setSlaveRoomAdaption(type.type.toSpeakerRequestEntity()).data.value
            )
        }
    }

    override suspend fun setSoftStandby(value: Boolean): Flow<SpeakerResult<Boolean>> {
        return speakerNetwork(_softStandby) {
            speakerApi.setSoftStandby(value.toSpeakerRequestEntity()).data.value
        }
    }
}
