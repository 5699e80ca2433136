package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.network.dyna.ControlsButton
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerFwUpdateStatusEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.utils.SpeakerNameFormatUtil
import com.solnodex.symphony.helper.EchoInfoHelper
import com.solnodex.symphony.helper.RadioLrcHelper
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class SpeakerControllerImpl(
    speaker: Speaker,
    private val speakerInfoUpdateCallback: suspend (Speaker) -> Unit,
    private val speakerLostCallback: suspend (String) -> Unit,
    private val syncManager: SpeakerStatusSyncManager,
    private val dynaSpeakerApis: DynaSpeakerApis
) : SpeakerControllerWithStatusSync {

    var speaker = speaker
        private set

    /**
     * The API is resolved from the speaker passed to the constructor. Reassigning speaker later
     * does not change it.
     */
    var speakerApi = dynaSpeakerApis.get(speaker)

    private var isCurrentSpeaker = false

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    init {
        coroutineScope.launch {
            syncManager.getStatusUpdateFlow(this@SpeakerControllerImpl.speaker.uuid).collect(statusUpdateCollector)
        }

        coroutineScope.launch { syncManager.startSyncBasicInfo(this@SpeakerControllerImpl.speaker) }
    }

    private val _speakerName = MutableStateFlow(this.speaker.name.formatSpeakerName())
    override val speakerName: StateFlow<String>
        get() = _speakerName

    /**
     * This block must stay below _speakerName because initializers and init blocks run in textual
     * order. Above it, the speakerName getter would return a backing field that is still null.
     */
    init {
        coroutineScope.launch { speakerName.collect(speakerNameCollector) }
    }

    private val speakerFactoryNameRegex = SpeakerNameFormatUtil.factoryNameRegex

    private val defSpeakerName = "\u6211\u7684Codi"

    /**
     * Mute and standby start as true until the first sync reports real values.
     */
    private val _muteStatus = MutableStateFlow(true)
    override val muteStatus: StateFlow<Boolean>
        get() = _muteStatus
    private val _volume = MutableStateFlow(0)
    override val volume: StateFlow<Int>
        get() = _volume

    init {
        coroutineScope.launch { _volume.collect(volumeCollector) }
    }

    private val _playingStatus: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val playingStatus: StateFlow<Boolean>
        get() = _playingStatus
    private val _playSource: MutableStateFlow<SpeakerInputSource> =
        MutableStateFlow(SpeakerInputSource.S810)
    override val playSource: StateFlow<SpeakerInputSource>
        get() = _playSource
    private val _playMetadata: MutableStateFlow<SpeakerPlayingMetadata> =
        MutableStateFlow(SpeakerPlayingMetadata())
    override val playMetadata: StateFlow<SpeakerPlayingMetadata>
        get() = _playMetadata
    private val _duration = MutableStateFlow(0L)
    override val duration: StateFlow<Long>
        get() = _duration

    init {
        // This runs only when isSamePlayingMetadata says the metadata differs from the last
        // handled value, so repeated reports of the same track do not re-fire the callback or
        // reload lyrics.
        playMetadata.distinctUntilChanged(::isSamePlayingMetadata).onEach {
            DynaLog.d("currentPlayingInfo update to: ${it}")
            // The speaker snapshot is replaced with a copy carrying the new title before the
            // callback, so listeners receive the updated title.
            this.speaker = this.speaker.copy(musicTitle = it.musicTitle)
            speakerInfoUpdateCallback.invoke(this.speaker)
            _duration.emit(it.duration)
            // The speaker counts as playing exactly when pause is among the available controls.
            _playingStatus.emit(ControlsButton.canPause(it.availableControls))

            // The source is rewritten only while it is BLUETOOTH or S810. Any other input source
            // reported elsewhere is kept as is.
            if (_playSource.value == SpeakerInputSource.BLUETOOTH ||
                _playSource.value == SpeakerInputSource.S810
            ) {
                // Locale.ROOT keeps the lowercase comparison independent of the device language.
                // Any source other than "bluetooth", including null, maps to S810.
                _playSource.emit(
                    if (it.source?.lowercase(Locale.ROOT) == "bluetooth") SpeakerInputSource.BLUETOOTH
                    else SpeakerInputSource.S810
                )
            }

            // The track path is captured here so the check below can compare it with the latest
            // metadata value.
            val currentTrackPath = it.trackPath
            it.parseGoerdynaTrackEchoInfo()?.let { info ->
                //判断是否是推荐音乐,如果是就展示歌词
                if (info.gdTag?.sourceType == GoerdynaContentSource.RECOMMEND.sourceType &&
                    playMetadata.value.trackPath == currentTrackPath
                ) {
                    // Lyrics load only when the current metadata still has the same track path, so
                    // a newer track's state is not overwritten.
                    RadioLrcHelper.loadLrc(EchoInfoHelper.getEchoTrackInfo(info.contentType, info.echoId))
                    RadioLrcHelper.updateLyricAtTime(
                        info.contentType, info.echoId, playTime.value + 1
                    )
                }


            }


        }.launchIn(coroutineScope)
    }

    private val _playTime = MutableStateFlow(0L)
    override val playTime: StateFlow<Long>
        get() = _playTime

    init {
        playTime.onEach {
            // Lyric positions follow play time only for the current speaker.
            if (isCurrentSpeaker()) {
                playMetadata.value.parseGoerdynaTrackEchoInfo()?.let { info ->
                    RadioLrcHelper.updateLyricAtTime(
                        info.contentType, info.echoId, it
                    )
                }
            }
        }.launchIn(coroutineScope)

        // Play time is reset to zero for the current speaker whenever metadata carrying echo info
        // arrives.
        playMetadata.onEach { metadata ->
            if (isCurrentSpeaker() && metadata.parseGoerdynaTrackEchoInfo() !== null) {
                _playTime.value = 0L
            }
        }.launchIn(coroutineScope)
    }

    private val _progress = MutableStateFlow(0)
    override val progress: StateFlow<Int>
        get() = _progress

    init {
        coroutineScope.launch { playTime.collect(playTimeCollector) }

        coroutineScope.launch { duration.collect(durationCollector) }
    }

    private val _playMode = MutableStateFlow(PlayerPlayMode.REPEAT_ALL)
    override val playMode: StateFlow<PlayerPlayMode>
        get() = _playMode
    private val _standBy: MutableStateFlow<Boolean> = MutableStateFlow(true)
    override val standBy: StateFlow<Boolean>
        get() = _standBy
    private val _presets: MutableStateFlow<List<SpeakerPreset>> = MutableStateFlow(emptyList())
    override val presets: StateFlow<List<SpeakerPreset>>
        get() = _presets
    private var syncPresets = true
    /**
     * With no replay, an emission made before the collector below subscribes is lost.
     */
    private val _updatePresetsFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    init {
        // syncPresets is read for each emission, so turning it off drops callbacks without
        // cancelling the collector. The 500 ms debounce collapses a burst of callbacks into one
        // fetch.
        _updatePresetsFlow.filter { syncPresets }.debounce(500).onEach {
            DynaLog.d("fetchPresets by speaker callback")
            fetchPresets().collectWhileFinish()
        }.launchIn(coroutineScope)
    }

    private val _mainFwVersion = MutableStateFlow("")
    override val mainFwVersion: StateFlow<String>
        get() = _mainFwVersion
    private val _networkStatus = MutableStateFlow<SpeakerNetworkStatus>(SpeakerNetworkStatus.None)
    override val networkStatus: StateFlow<SpeakerNetworkStatus>
        get() = _networkStatus
    private val _mainSpeakerIsLeft = MutableStateFlow(true)
    override val mainSpeakerIsLeft: StateFlow<Boolean>
        get() = _mainSpeakerIsLeft
    private val _soundBalance = MutableStateFlow(0)


    private val _mainRoomAdaption = MutableStateFlow<RoomAdaption>(RoomAdaption.Free)
    override val mainRoomAdaption: StateFlow<RoomAdaption>
        get() = _mainRoomAdaption
    private val _slaveRoomAdaption = MutableStateFlow<RoomAdaption>(RoomAdaption.Free)
    override val slaveRoomAdaption: StateFlow<RoomAdaption>
        get() = _slaveRoomAdaption

    private val _wisaStates = MutableStateFlow<WisaStatus>(WisaStatus.Unknown)
    override val wisaStates: StateFlow<WisaStatus>
        get() = _wisaStates
    private val _wisaRate = MutableStateFlow<WisaRate>(WisaRate.Rate48Khz)
    override val wisaRate: StateFlow<WisaRate>
        get() = _wisaRate

    private val _softStandby = MutableStateFlow(true)
    override val softStandby: StateFlow<Boolean>
        get() = _softStandby
    private val _bluetoothEnable = MutableStateFlow(false)
    override val bluetoothEnable: StateFlow<Boolean>
        get() = _bluetoothEnable

    private val _bluetoothDevices = MutableStateFlow<List<SpeakerBluetoothDevice>>(emptyList())
    override val bluetoothDevices: StateFlow<List<SpeakerBluetoothDevice>>
        get() = _bluetoothDevices

    private val _speakerImageRes = MutableStateFlow<Int>(R.drawable.ic_speaker_codi)
    override val speakerImageRes: StateFlow<Int>
        get() = _speakerImageRes

    private val _fwNewVersionEntity = MutableStateFlow<SpeakerCheckFwUpdateEntity?>(null)
    override val fwNewVersionEntity: StateFlow<SpeakerCheckFwUpdateEntity?>
        get() = _fwNewVersionEntity

    private val _currentFwUpdateStatus = MutableStateFlow<SpeakerFwUpdateStatusEntity?>(null)
    override val currentFwUpdateStatus: StateFlow<SpeakerFwUpdateStatusEntity?>
        get() = _currentFwUpdateStatus

    init {
        currentFwUpdateStatus.onEach {
            DynaLog.d("updateStatusUpdate: $currentFwUpdateStatus")
        }.launchIn(coroutineScope)
    }

    private val hasFwUpdateState: MutableSharedFlow<SpeakerCheckFwUpdateEntity?> = MutableSharedFlow()

}
