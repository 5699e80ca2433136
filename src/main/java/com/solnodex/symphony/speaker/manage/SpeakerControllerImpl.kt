package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerFwUpdateStatusEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

// Backing state of the speaker controller: its speaker, callbacks, API handles
// and the flows that hold the speaker's status.
class SpeakerControllerImpl : SpeakerControllerWithStatusSync {
    /**
     * Both callbacks are lateinit suspend lambdas: invoking one before it is assigned throws
     * UninitializedPropertyAccessException, and they can only be called from a coroutine.
     */
    private lateinit var speakerLostCallback: suspend (id: String) -> Unit
    lateinit var speakerInfoUpdateCallback: suspend (Speaker) -> Unit

    /**
     * Only this class can assign speaker; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var speaker: Speaker
        private set
    /**
     * Starts false and only this class can change it.
     */
    var isCurrentSpeaker = false
        private set

    lateinit var speakerApi: DynaSpeakerApi
        private set
    private lateinit var dynaSpeakerApis: DynaSpeakerApis
    private lateinit var syncManager: SpeakerStatusSyncManager
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Each status is a StateFlow, so assigning a value equal to the current one emits nothing to
     * collectors.
     */
    private lateinit var _speakerName: MutableStateFlow<String>
    private lateinit var speakerFactoryNameRegex: Regex

    private lateinit var defSpeakerName: String
    private lateinit var _muteStatus: MutableStateFlow<Boolean>
    private lateinit var _volume: MutableStateFlow<Int>
    private lateinit var _playingStatus: MutableStateFlow<Boolean>
    private lateinit var _playSource: MutableStateFlow<SpeakerInputSource>
    private lateinit var _playMetadata: MutableStateFlow<SpeakerPlayingMetadata>
    private lateinit var _duration: MutableStateFlow<Long>
    private lateinit var _playTime: MutableStateFlow<Long>
    private lateinit var _progress: MutableStateFlow<Int>
    private lateinit var _playMode: MutableStateFlow<PlayerPlayMode>
    private lateinit var _standBy: MutableStateFlow<Boolean>
    private lateinit var _presets: MutableStateFlow<List<SpeakerPreset>>
    /**
     * Not lateinit, so it is readable at any time and starts false.
     */
    private var syncPresets = false
    /**
     * Unlike the StateFlows, a SharedFlow holds no current value, so this carries update events
     * rather than state.
     */
    private lateinit var _updatePresetsFlow: MutableSharedFlow<Unit>
    private lateinit var _mainFwVersion: MutableStateFlow<String>
    private lateinit var _networkStatus: MutableStateFlow<SpeakerNetworkStatus>
    private lateinit var _mainSpeakerIsLeft: MutableStateFlow<Boolean>
    private lateinit var _soundBalance: MutableStateFlow<Int>
    private lateinit var _mainRoomAdaption: MutableStateFlow<RoomAdaption>
    private lateinit var _slaveRoomAdaption: MutableStateFlow<RoomAdaption>
    private lateinit var _wisaStates: MutableStateFlow<WisaStatus>
    private lateinit var _wisaRate: MutableStateFlow<WisaRate>
    private lateinit var _softStandby: MutableStateFlow<Boolean>
    private lateinit var _bluetoothEnable: MutableStateFlow<Boolean>
    private lateinit var _bluetoothDevices: MutableStateFlow<List<SpeakerBluetoothDevice>>
    private lateinit var _speakerImageRes: MutableStateFlow<Int>
    private lateinit var _fwNewVersionEntity: MutableStateFlow<SpeakerCheckFwUpdateEntity>
    private lateinit var _currentFwUpdateStatus: MutableStateFlow<SpeakerFwUpdateStatusEntity>
    private lateinit var hasFwUpdateState: MutableSharedFlow<SpeakerCheckFwUpdateEntity>
}
