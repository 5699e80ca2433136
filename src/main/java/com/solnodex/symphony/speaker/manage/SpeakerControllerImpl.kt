/*
 * Mirrors one speaker's state as StateFlows and keeps them current through HTTP calls made with
 * the speaker's API object. Most fetch and set methods return a cold Flow built by speakerNetwork,
 * which emits Loading, runs the call, writes the result into the matching MutableStateFlow and
 * then emits Success or Failure, so nothing is sent until a caller collects it.
 * fetchSpeakerUpdateInfo turns a status-change event into the single fetch it needs. Collectors
 * started in the init blocks derive duration, playing state, progress, lyrics and preset refreshes
 * from the cached flows. Several getters start a fetch on every read and return the cached flow at
 * once. All background work runs in one Dispatchers.IO scope owned by the instance.
 */
package com.solnodex.symphony.speaker.manage

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.network.dyna.ControlsButton.Companion.canPause
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerRequestIntEntity
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerSeekTimeRequestEntity
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerDetailsInfoEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerFwUpdateStatusEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerGdTag
import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayAppendSourceEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayItem
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlaySolnodexListRequestEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlaySolnodexListRequestValueEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlaySolnodexRequestEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.data.network.dyna.mapToAppMetadata
import com.solnodex.symphony.common.data.network.dyna.toSpeakerPresets
import com.solnodex.symphony.common.data.network.dyna.toSpeakerRequestEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.utils.SpeakerNameFormatUtil
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean
import com.solnodex.symphony.helper.EchoInfoHelper
import com.solnodex.symphony.helper.RadioLrcHelper
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response as ApiResponse
import com.solnodex.infra.tool.toast.DynaToast

/**
 * speakerInfoUpdateCallback receives the updated Speaker whenever the playing title changes.
 * speakerLostCallback receives the uuid when a lost event arrives. syncManager supplies the
 * per-uuid status events and runs the sync jobs, and dynaSpeakerApis resolves the API object for a
 * speaker or IP.
 */
class SpeakerControllerImpl(
    speaker: Speaker,
    internal val speakerInfoUpdateCallback: suspend (Speaker) -> Unit,
    private val speakerLostCallback: suspend (String) -> Unit,
    private val syncManager: SpeakerStatusSyncManager,
    private val dynaSpeakerApis: DynaSpeakerApis
) : SpeakerControllerWithStatusSync {

    /**
     * Replaced by a copy, never changed in place: the playing title is copied in by the metadata
     * collector and the IP by updateSpeakerIp. speakerUuid always reads the current copy.
     */
    var speaker = speaker
        internal set

    /**
     * Every request lambda reads this at run time, not at flow creation. A flow built before an IP
     * change but collected after it therefore goes to the new address.
     */
    var speakerApi = dynaSpeakerApis.get(speaker)

    /**
     * Gates the lyric update on playTime and the playTime reset on new metadata, so only the
     * speaker marked current drives the lyric helper.
     */
    override var isCurrentSpeaker = false

    /**
     * The scope is built with a plain Job. An uncaught failure in any coroutine launched here
     * cancels the scope and every other collector started by the init blocks.
     * fetchSpeakerUpdateInfo catches inside its launch to keep that from happening there.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    init {
        // Property initializers and init blocks run in textual order, so anything read
        // synchronously here must be declared above. These two launches start the event stream for
        // this uuid and the basic info sync as soon as the object exists.
        coroutineScope.launch {
            syncManager.getStatusUpdateFlow(this@SpeakerControllerImpl.speaker.uuid).collect(SpeakerStatusEventCollector(this@SpeakerControllerImpl))
        }

        coroutineScope.launch { syncManager.startSyncBasicInfo(this@SpeakerControllerImpl.speaker) }
    }

    /**
     * Starts from the locally stored name run through the same formatter that setSpeakerName
     * applies, so both paths produce names in one format.
     */
    private val _speakerName = MutableStateFlow(this.speaker.name.formatSpeakerName())
    override val speakerName: StateFlow<String>
        get() = _speakerName

    init {
        coroutineScope.launch { speakerName.collect(SpeakerNameCollector(this@SpeakerControllerImpl)) }
    }

    /**
     * fetchSpeakerName checks the name reported by the speaker against this pattern to detect a
     * factory default name.
     */
    private val speakerFactoryNameRegex = SpeakerNameFormatUtil.factoryNameRegex

    private val defSpeakerName = "\u6211\u7684Codi"

    /**
     * Starts as muted until fetchMuteStatus, mute, unMute or onFiltered writes a real value.
     */
    internal val _muteStatus = MutableStateFlow(true)
    override val muteStatus: StateFlow<Boolean>
        get() = _muteStatus
    private val _volume = MutableStateFlow(0)
    override val volume: StateFlow<Int>
        get() = _volume

    init {
        // Each volume change, including the initial 0, is passed to MuteStatusCollector.
        coroutineScope.launch { _volume.collect(MuteStatusCollector(this@SpeakerControllerImpl)) }
    }

    private val _playingStatus: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val playingStatus: StateFlow<Boolean>
        get() = _playingStatus
    /**
     * Defaults to S810. The metadata collector only switches this between BLUETOOTH and S810,
     * while fetchPlaySource and setPlaySource can set any input source.
     */
    private val _playSource: MutableStateFlow<SpeakerInputSource> =
        MutableStateFlow(SpeakerInputSource.S810)
    override val playSource: StateFlow<SpeakerInputSource>
        get() = _playSource
    internal val _playMetadata: MutableStateFlow<SpeakerPlayingMetadata> =
        MutableStateFlow(SpeakerPlayingMetadata())
    override val playMetadata: StateFlow<SpeakerPlayingMetadata>
        get() = _playMetadata
    private val _duration = MutableStateFlow(0L)
    override val duration: StateFlow<Long>
        get() = _duration

    init {
        // distinctUntilChanged with isSamePlayingMetadata skips refreshes where only other fields
        // changed. The speaker copy, the callback, duration, playing state and source are then
        // updated only when title, duration, playing-or-not, source or track path actually differ.
        playMetadata.distinctUntilChanged(::isSamePlayingMetadata).onEach {
            DynaLog.d("currentPlayingInfo update to: ${it}")
            this.speaker = this.speaker.copy(currentPlayingInfo = it.musicTitle)
            speakerInfoUpdateCallback.invoke(this.speaker)
            _duration.emit(it.duration)
            // Playing is inferred from whether the available controls allow pause, not from the
            // state field.
            _playingStatus.emit(it.availableControls.canPause())

            // Only the two metadata-driven sources are overwritten. A source such as an input
            // chosen through setPlaySource stays as fetched.
            if (_playSource.value == SpeakerInputSource.BLUETOOTH ||
                _playSource.value == SpeakerInputSource.S810
            ) {
                // The comparison ignores case, so a source of "Bluetooth" or "BLUETOOTH" maps to
                // BLUETOOTH. A null or any other source maps to S810.
                _playSource.emit(
                    if (it.source?.lowercase(Locale.ROOT) == "bluetooth") SpeakerInputSource.BLUETOOTH
                    else SpeakerInputSource.S810
                )
            }

            // Captured so the check below can compare it with the flow's latest value; if newer
            // metadata has replaced this one, lyrics for this track are skipped.
            val currentTrackPath = it.trackPath
            it.parseGoerdynaTrackEchoInfo()?.let { info ->
                //判断是否是推荐音乐,如果是就展示歌词
                if (info.gdTag?.sourceType == GoerdynaContentSource.RECOMMEND.sourceType &&
                    playMetadata.value.trackPath == currentTrackPath
                ) {
                    // Lyrics are loaded and positioned at one past the current play time. The
                    // playTime collector below keeps them moving after that.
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
        // Every play time tick advances the lyric, but only on the current speaker and only when
        // the metadata yields echo info.
        playTime.onEach {
            if (isCurrentSpeaker) {
                playMetadata.value.parseGoerdynaTrackEchoInfo()?.let { info ->
                    RadioLrcHelper.updateLyricAtTime(
                        info.contentType, info.echoId, it
                    )
                }
            }
        }.launchIn(coroutineScope)

        // This collector has no isSamePlayingMetadata filter. Every metadata value that StateFlow
        // passes on (it already drops equal values) resets play time to 0 on the current speaker
        // when echo info is present.
        playMetadata.onEach { metadata ->
            if (isCurrentSpeaker && metadata.parseGoerdynaTrackEchoInfo() !== null) {
                _playTime.value = 0L
            }
        }.launchIn(coroutineScope)
    }

    private val _progress = MutableStateFlow(0)
    override val progress: StateFlow<Int>
        get() = _progress

    init {
        // Progress is recomputed when either input changes, so a new duration with an unchanged
        // play time still updates the bar.
        coroutineScope.launch { playTime.collect(PlayingProgressCollector(this@SpeakerControllerImpl)) }

        coroutineScope.launch { duration.collect(DurationProgressCollector(this@SpeakerControllerImpl)) }
    }

    /**
     * Defaults to REPEAT_ALL. Until fetchPlayMode reports otherwise, fixPlayMode therefore
     * re-sends REPEAT_ALL before every play request.
     */
    private val _playMode = MutableStateFlow(PlayerPlayMode.REPEAT_ALL)
    override val playMode: StateFlow<PlayerPlayMode>
        get() = _playMode
    /**
     * Assumed in standby until fetchStandByStatus reports otherwise; onFiltered sets it to false
     * without asking the speaker.
     */
    private val _standBy: MutableStateFlow<Boolean> = MutableStateFlow(true)
    override val standBy: StateFlow<Boolean>
        get() = _standBy
    private val _presets: MutableStateFlow<List<SpeakerPreset>> = MutableStateFlow(emptyList())
    override val presets: StateFlow<List<SpeakerPreset>>
        get() = _presets
    // Requests a presets refresh after a short delay.
    override var syncPresets = true
        set(value) {
            // The initializer assigns the backing field directly, so the initial true does not
            // schedule a refresh. Only later assignments of true do.
            field = value
            if (value) {
                coroutineScope.launch {
                    // With the 500 ms debounce below, enabling sync at t=0 emits at about 500 ms
                    // and fetches at about 1000 ms, unless another emission restarts the debounce
                    // window.
                    delay(500L)
                    _updatePresetsFlow.emit(Unit)
                }
            }
        }
    /**
     * No replay or buffer, so an emission while nothing is collecting is dropped rather than
     * queued.
     */
    private val _updatePresetsFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    init {
        // The filter reads syncPresets when each value arrives, so events that come while sync is
        // off are discarded, not deferred. Three preset events 100 ms apart lead to one fetch 500
        // ms after the last.
        _updatePresetsFlow.filter { syncPresets }.debounce(500).onEach {
            DynaLog.d("fetchPresets by speaker callback")
            fetchPresets().collectWhileFinish()
        }.launchIn(coroutineScope)
    }

    internal val _mainFwVersion = MutableStateFlow("")
    override val mainFwVersion: StateFlow<String>
        get() = _mainFwVersion
    private val _networkStatus = MutableStateFlow<SpeakerNetworkStatus>(SpeakerNetworkStatus.None)
    private val _mainSpeakerIsLeft = MutableStateFlow(true)
    private val _soundBalance = MutableStateFlow(0)


    private val _mainRoomAdaption = MutableStateFlow<RoomAdaption>(RoomAdaption.Free)
    private val _slaveRoomAdaption = MutableStateFlow<RoomAdaption>(RoomAdaption.Free)

    private val _wisaStates = MutableStateFlow<WisaStatus>(WisaStatus.Unknown)
    private val _wisaRate = MutableStateFlow<WisaRate>(WisaRate.Rate48Khz)

    private val _softStandby = MutableStateFlow(true)
    private val _bluetoothEnable = MutableStateFlow(false)

    private val _bluetoothDevices = MutableStateFlow<List<SpeakerBluetoothDevice>>(emptyList())
    override val bluetoothDevices: StateFlow<List<SpeakerBluetoothDevice>>
        get() = _bluetoothDevices

    /**
     * Shown until fetchSpeakerColor maps the speaker's reported color.
     */
    private val _speakerImageRes = MutableStateFlow<Int>(R.drawable.ic_speaker_codi)
    override val speakerImageRes: StateFlow<Int>
        get() = _speakerImageRes

    /**
     * Written both by checkFwUpdate through speakerNetworkForResponse and again by
     * checkUpdateBackground on success.
     */
    private val _fwNewVersionEntity = MutableStateFlow<SpeakerCheckFwUpdateEntity?>(null)
    override val fwNewVersionState: StateFlow<SpeakerCheckFwUpdateEntity?>
        get() = _fwNewVersionEntity

    private val _currentFwUpdateStatus = MutableStateFlow<SpeakerFwUpdateStatusEntity?>(null)
    override val currentFwUpdateStatus: StateFlow<SpeakerFwUpdateStatusEntity?>
        get() = _currentFwUpdateStatus

    init {
        currentFwUpdateStatus.onEach {
            DynaLog.d("updateStatusUpdate: $it")
        }.launchIn(coroutineScope)
    }

    /**
     * Created without replay. A result emitted while nobody collects is lost, and a late
     * subscriber does not see earlier results.
     */
    override val hasFwUpdateState: MutableSharedFlow<SpeakerCheckFwUpdateEntity?> = MutableSharedFlow()

    override val speakerUuid: String
        get() = speaker.uuid

    // 获取网络连接状态（异步更新）
    override val networkStatus: StateFlow<SpeakerNetworkStatus>
        get() = _networkStatus.apply {
            // Each read of this getter launches a new fetch and returns at once with the cached
            // value. Readers must collect the StateFlow to see the fetched result, and repeated
            // reads send repeated requests.
            coroutineScope.launch {
                fetchNetworkInfo().collectWhileFinish()
            }
        }.asStateFlow()

    // 主音箱代表左音箱还是右音箱（异步更新）
    override val mainSpeakerIsLeft: StateFlow<Boolean>
        get() = _mainSpeakerIsLeft.apply {
            coroutineScope.launch {
                fetchMainSpeakerIsLeft().collectWhileFinish()
            }
        }.asStateFlow()

    // 主音箱的房间自适应信息（异步更新）
    override val mainRoomAdaption: StateFlow<RoomAdaption>
        get() = _mainRoomAdaption.apply {
            coroutineScope.launch {
                fetchMainRoomAdaption().collectWhileFinish()
            }
        }.asStateFlow()


    // 从机的房间自适应信息（异步更新）
    override val slaveRoomAdaption: StateFlow<RoomAdaption>
        get() = _slaveRoomAdaption.apply {
            coroutineScope.launch {
                fetchSlaveRoomAdaption().collectWhileFinish()
            }
        }.asStateFlow()

    // 蓝牙开关状态（异步更新）
    override val bluetoothEnable: StateFlow<Boolean>
        get() = _bluetoothEnable.apply {
            coroutineScope.launch {
                // Reading bluetoothEnable runs the full device fetch, so it also refreshes
                // bluetoothDevices.
                fetchBluetoothDevices().collectWhileFinish()
            }
        }.asStateFlow()

    override val soundBalance: StateFlow<Int>
        get() {
            // Same read-triggers-fetch pattern as the getters above, written without apply.
            coroutineScope.launch {
                fetchSoundBalance().collectWhileFinish()
            }
            return _soundBalance.asStateFlow()
        }

    override val wisaRate: StateFlow<WisaRate>
        get() {
            coroutineScope.launch {
                // Plain collect() drives the flow to completion just like collectWhileFinish.
                // Success and Failure results are both discarded here.
                fetchWisaRate().collect()
            }
            return _wisaRate.asStateFlow()
        }

    override val wisaStates: StateFlow<WisaStatus>
        get() {
            coroutineScope.launch {
                fetchWisaStatus().collect()
            }
            return _wisaStates.asStateFlow()
        }

    override val softStandby: StateFlow<Boolean>
        get() {
            coroutineScope.launch {
                fetchSoftStandby().collectWhileFinish()
            }
            return _softStandby.asStateFlow()
        }

    ////////////=============================
    // ----------------- inner method -----------------
    ////////////=============================

    // Collects the flow until it completes; the emitted results are ignored.
    internal suspend fun <T> Flow<SpeakerResult<T>>.collectWhileFinish() {
        // The Flow values carry the outcome, but callers of this helper only want its side
        // effects: the request, and the state write inside speakerNetwork.
        collect { }
    }

    internal suspend fun fetchBluetoothDevices(): Flow<SpeakerResult<Unit>> = speakerNetwork {
        // The list is a raw JSON array whose rows are JSON arrays. The connection flag and the
        // device parsing both read from it.
        val jsonArray = speakerApi.getBluetoothDevices().list

        // list[0].get(2) 的内容是 蓝牙是否连接
        val isConnected = try {
            // An empty list yields null, which compares as false. A row that is too short or holds
            // a non-boolean throws, is printed and also yields false, so the device parsing below
            // still runs.
            jsonArray.firstOrNull()?.asJsonArray?.get(2)?.asBoolean == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        _bluetoothEnable.emit(isConnected)

        // Parsing runs on the IO dispatcher. Once it succeeds the device list is replaced as a
        // whole.
        val mappedData = withContext(Dispatchers.IO) {
            parseBluetoothDevices(jsonArray)
        }

        // 发射数据
        _bluetoothDevices.emit(mappedData)
    }

    private fun fetchFwUpdateStatus(): Flow<SpeakerResult<SpeakerFwUpdateStatusEntity?>> =
        speakerNetwork(
            _currentFwUpdateStatus
        ) {
            // An empty response yields null, and null is stored as the current status.
            speakerApi.getFwUpdateStatus().getOrNull(0)?.firmwareUpdateStatus
        }

    /**
     * coroutineScope returns only after every cover lookup finishes, and one child failing cancels
     * the rest.
     */
    internal suspend fun fetchGoerdynaAlbumCover(presets: List<SpeakerPreset>): List<SpeakerPreset> = coroutineScope {
        presets.fetchGoerdynaAlbumCover()
    }


    /**
     * Any failure becomes null instead of an error. This result is handed to mapToAppMetadata as a
     * function reference, so a failing lookup does not fail the metadata fetch.
     */
    internal suspend fun fetchLastPlaySource(): String? = try {
        speakerApi.lastPlayServiceId().getOrNull(0)?.value
    } catch (e: Exception) {
        null
    }

    internal fun fetchMainFwVersion(): Flow<SpeakerResult<String>> =
        speakerNetwork(_mainFwVersion) {
            // first() on an empty list throws NoSuchElementException, which speakerNetwork turns
            // into Failure and leaves the stored version unchanged.
            speakerApi.getMainVersion().first().value
        }

    private suspend fun fetchMainRoomAdaption(): Flow<SpeakerResult<RoomAdaption>> =
        speakerNetwork(_mainRoomAdaption) {
            // Indexing an empty list throws IndexOutOfBoundsException, which becomes Failure. The
            // raw type is mapped by RoomAdaption.parseFromType.
            speakerApi.getMainRoomAdaption()[0].value.let {
                RoomAdaption.parseFromType(it)
            }
        }

    private suspend fun fetchMainSpeakerIsLeft(): Flow<SpeakerResult<Boolean>> =
        speakerNetwork(_mainSpeakerIsLeft) {
            // 0 means the left speaker is main, matching setMainSpeakerIsLeft; any other value,
            // for example 1, gives false.
            speakerApi.getMaster().first().value == 0
        }

    internal suspend fun fetchMetadata(): Flow<SpeakerResult<SpeakerPlayingMetadata>> =
        speakerNetwork(_playMetadata) {
            // Storing into _playMetadata feeds both metadata collectors in the init blocks.
            speakerApi.getMeteData()[0].mapToAppMetadata(::fetchLastPlaySource)
        }

    private suspend fun fetchMuteStatus(): Flow<SpeakerResult<Boolean>> =
        speakerNetwork(_muteStatus) {
            speakerApi.isMute().first().value
        }

    private suspend fun fetchNetworkInfo(): Flow<SpeakerResult<SpeakerNetworkStatus>> =
        speakerNetwork(_networkStatus) {
            SpeakerNetworkStatus.parseNetworkStatus(speakerApi.getNetworkInfo()[0])
        }

    internal suspend fun fetchPlayMode() = speakerNetwork(_playMode) {
        // A missing "playerPlayMode" key makes get return null, and asString then throws. The
        // result is Failure and the play mode is left unchanged.
        PlayerPlayMode.parsePlayerPlayMode(speakerApi.getPlayMode().first().get("playerPlayMode").asString)
    }

    internal suspend fun fetchPlaySource(): Flow<SpeakerResult<SpeakerInputSource>> =
        speakerNetwork(_playSource) {
            // The labeled return hands the parsed source straight back as the lambda result, which
            // speakerNetwork then stores.
            val result = speakerApi.getInputSource().first().value.let {
                val playSource = SpeakerInputSource.parse(it)
                return@speakerNetwork playSource
            }
            result
        }

    private suspend fun fetchPlayTime(): Flow<SpeakerResult<Long>> =
        speakerNetwork(_playTime) {
            speakerApi.getPlayTime().first().value
        }

    internal suspend fun fetchPresets() =
        speakerNetwork(_presets) {
            // Presets are stored only after the cover lookup for all of them completes. A failing
            // lookup turns the whole fetch into Failure, and the stored list is left as it was.
            val presets = speakerApi.getPresets().toSpeakerPresets()
            coroutineScope { fetchGoerdynaAlbumCover(presets) }
        }

    private suspend fun fetchSlaveRoomAdaption(): Flow<SpeakerResult<RoomAdaption>> =
        speakerNetwork(_slaveRoomAdaption) {
            RoomAdaption.parseFromType(speakerApi.getSlaveRoomAdaption()[0].value)
        }

    internal suspend fun fetchSoftStandby(): Flow<SpeakerResult<Boolean>> =
        speakerNetwork(_softStandby) {
            speakerApi.getSoftStandby().first().value
        }

    private suspend fun fetchSoundBalance(): Flow<SpeakerResult<Int>> =
        speakerNetwork(_soundBalance) {
            speakerApi.getSoundBalance()[0].value
        }

    internal suspend fun fetchSpeakerColor(): Flow<SpeakerResult<Int>> =
        speakerNetwork(_speakerImageRes) {
            // Unrecognised colors, including an empty string, fall back to the default drawable.
            // For example, "white" selects ic_speaker_codi_white and "blue" selects
            // ic_speaker_codi.
            speakerApi.getSpeakerColor().first().value.also {
                    DynaLog.d("speakerColor: fetch success, value is $it")
                }.let {
                when (it) {
                    "red" -> R.drawable.ic_speaker_codi_red
                    "green" -> R.drawable.ic_speaker_codi_green
                    "black" -> R.drawable.ic_speaker_codi
                    "white" -> R.drawable.ic_speaker_codi_white
                    "twilight_cloud_purple" -> R.drawable.ic_speaker_codi_purple
                    else -> R.drawable.ic_speaker_codi
                }
            }
        }

    //region speaker 名称
    internal suspend fun fetchSpeakerName() = speakerNetwork(_speakerName) {
        // The reported name is checked against the factory pattern before it is stored.
        speakerApi.getSpeakerName().first().value.let { name ->
            if (name.matches(speakerFactoryNameRegex)) {
                // A factory name is replaced by the default name on the speaker
                defSpeakerName.apply {
                    // For a factory name, the default name is first written to the speaker and
                    // stored through setSpeakerName. This lambda then returns it and it is stored
                    // again; the second write does not re-notify, because StateFlow drops equal
                    // values.
                    setSpeakerName(this).collectWhileFinish()
                }
            } else {
                name
            }
        }
    }
    //endregion speaker 名称

    internal fun fetchSpeakerUpdateInfo(event: SpeakerStatusChangeEvent) {
        // Each event runs in its own coroutine, so events for different properties can be handled
        // concurrently and finish in any order.
        coroutineScope.launch { //详情参考 SpeakerStatusChangeEvent
            try {
                DynaLog.d("fetchSpeakerUpdateInfo: speaker: ${speaker.name}, event: $event")
                // The lost event is handled before the when and returns early, so its branch in
                // the when is never reached.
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
                    // Preset events do not fetch directly. They go through the filtered, debounced
                    // flow, so bursts collapse into one fetch and are ignored while syncPresets is
                    // false.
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
                DynaLog.e("报错，需要处理$event", e)
            }
        }
    }

    internal suspend fun fetchStandByStatus(needToast: Boolean = false): Flow<SpeakerResult<Boolean>> {
        return speakerNetwork(_standBy) {
            // The response must hold powerTarget.target. A missing object or key throws inside
            // speakerNetwork and yields Failure.
            val standByStatusResult = speakerApi.getStandByStatus().first()
            val powerTarget = standByStatusResult.getAsJsonObject("powerTarget")
                .get("target").asString
            (powerTarget != "online").also {
                DynaLog.e("standBy status update: ${it}")
            }
        }
    }

    internal suspend fun fetchVolume(): Flow<SpeakerResult<Int>> {
        return speakerNetwork(_volume) {
            speakerApi.getVolume().first().value
        }
    }

    private suspend fun fetchWisaRate(): Flow<SpeakerResult<WisaRate>> {
        return speakerNetwork(_wisaRate) {
            speakerApi.getWisaRate()[0].value.let {
                WisaRate.parseWisaRate(it)
            }
        }
    }

    private suspend fun fetchWisaStatus(): Flow<SpeakerResult<WisaStatus>> {
        return speakerNetwork(_wisaStates) {
            speakerApi.getWisaStatus()[0].value.let {
                WisaStatus.parseWisaState(it)
            }
        }
    }

    /**
     * 当前为 REPEAT_ALL 时，重新向音箱设置一次该播放模式
     */
    private fun fixPlayMode() {
        // launchIn returns immediately, so this request runs concurrently with the play request
        // that follows it, with no ordering between the two.
        if(playMode.value == PlayerPlayMode.REPEAT_ALL){
            handleSetPlayMode(playMode.value).launchIn(coroutineScope)
        }
    }

    private fun String.formatRequestMac(): String {
        // The speaker's path segments use underscores, so "12:34" becomes "12_34".
        return replace(":", "_")
    }
    
    private fun String.formatSpeakerName(): String {
        return SpeakerNameFormatUtil.formatSpeakerName(this)
    }


    /**
     * A null preset is converted into its empty save string, which is how removePreset clears a
     * slot.
     */
    internal suspend fun handleSaveSinglePreset(position: Int, preset: SpeakerPreset?): JsonObject {
        return handleSaveSinglePresetString(position, SpeakerPreset.convertToSaveString(preset))
    }

    /**
     * The slot number is appended after a literal 0, so position 2 builds ".../presets/02" and
     * position 10 builds ".../presets/010".
     */
    internal suspend fun handleSaveSinglePresetString(position: Int, presetsString: String): JsonObject {
        /**
         * 保存单个预设，position为位置index
         * 注意，presetsString，要对单个preset做convert，而不是对list
         */
        return speakerApi.updatePreset(
            "settings:/solnodex/master/presets/0$position",
            presetsString
        )
    }

    private fun handleSetPlayMode(newRepeatState: PlayerPlayMode): Flow<SpeakerResult<PlayerPlayMode>> {
        /**
         * 通知音箱修改播放模式，音箱返回修改后的状态
         */
        return speakerNetwork(_playMode) {
            // The mode stored and returned is the one in the speaker's reply under
            // value.playerPlayMode, not the requested mode, so the state follows what the speaker
            // confirms.
            speakerApi.setPlayMode(newRepeatState.toRequestString()).getAsJsonObject("value")
                .get("playerPlayMode").asString.also {
                    DynaLog.e("toggleRepeat: $it")
                }.let {
                    PlayerPlayMode.parsePlayerPlayMode(it)
                }
        }
    }

    /**
     * The flow is cold: each collection runs apiCall again and sends another request.
     * saveCallResult is written before Success is emitted, so a collector reacting to Success
     * already sees the new state.
     */
    private fun <T> speakerNetwork(saveCallResult: (MutableSharedFlow<T>)? = null, emitLoading: Boolean = true, apiCall: suspend () -> T): Flow<SpeakerResult<T>> {
        return flow {
            // With emitLoading false, a successful collection emits exactly one Success.
            if (emitLoading) {
                emit(SpeakerResult.Loading)
            }
            val result = apiCall()
            saveCallResult?.emit(result)
            emit(SpeakerResult.Success(result))
        }.catch {
            // catch only sees exceptions from this upstream block, the call and the state write. A
            // null message becomes an empty Failure message, and a state write never happens on
            // failure.
            emit(SpeakerResult.Failure(it.message.orEmpty()))
        }
    }
    
    /**
     * For calls that return a retrofit Response. The body and the error handling are delegated to
     * the FlowCollector-receiver overload and to speakerNetworkForResponseError.
     */
    private fun <T> speakerNetworkForResponse(saveCallResult: (MutableSharedFlow<T>)? = null, emitLoading: Boolean = true, apiCall: suspend () -> ApiResponse<out T?>): Flow<SpeakerResult<T>> {
        return flow<SpeakerResult<T>> {
            // The wrapped lambda passes the Response through unchanged.
            this@flow.speakerNetworkForResponse(emitLoading = emitLoading, apiCall = { apiCall() }, saveCallResult = saveCallResult)
        }.catch {
            speakerNetworkForResponseError(it)
        }
    }
    
    @Deprecated("切换到speakerNetworkForResponse处理异常")
    private fun <T> speakerNewApiNetwork(saveCallResult: (MutableSharedFlow<T>)? = null, emitLoading: Boolean = true, apiCall: suspend () -> ApiResponse<T>): Flow<SpeakerResult<T>> {
        return flow {
            speakerNewApiNetwork(emitLoading = emitLoading, apiCall = apiCall, saveCallResult = saveCallResult)
        }
    }

    /**
     * Calculated in Long before converting to Int, so the product does not overflow an Int for
     * long tracks.
     */
    internal suspend fun updatePlayingProgress() {
        val progress = (playTime.value) // 实时进度
        val length = duration.value // 总时长
        _progress.emit(
            when {
                // Traced: length -1 gives progressMaxValue. Length 0 gives 0, avoiding a division
                // by zero. Play time 30000 of 120000 gives a quarter of progressMaxValue. A play
                // time past the length is clamped to progressMaxValue.
                length < 0 -> progressMaxValue // 未知时长显示完成
                length == 0L -> 0
                else -> (progress * progressMaxValue / length).toInt()
                    .coerceIn(0, progressMaxValue)
            }
        )
    }

    /**
     *保存Preset
     */

    override suspend fun addPreset(metadata: SpeakerPlayingMetadata, index: Int): Flow<SpeakerResult<List<SpeakerPreset>>> {
        // Whatever list addPresetList returns replaces the cached presets.
        return speakerNetwork(_presets) {
            addPresetList(metadata, index)
        }
    }
    
    override fun checkFwUpdate(): Flow<SpeakerResult<SpeakerCheckFwUpdateEntity?>> {
        // Uses the Response-based path, so HTTP error handling follows
        // speakerNetworkForResponseError rather than the exception-only catch.
        return speakerNetworkForResponse(_fwNewVersionEntity){
            speakerApi.checkSpeakerFwUpdate()
        }
    }
    
    override fun checkUpdateBackground() {
        // Each call starts its own collection in the shared scope and returns immediately.
        checkFwUpdate().onEach { result ->
            when (result) {
                is SpeakerResult.Success<SpeakerCheckFwUpdateEntity?> -> {
                    DynaLog.d("检查更新结果： ${result.data}")
                    _fwNewVersionEntity.emit(result.data)
                    // hasFwUpdateState has no replay, so this result reaches only subscribers that
                    // are collecting right now.
                    hasFwUpdateState.emit(result.data)
                }
                is SpeakerResult.Failure -> {
                    // Only failures whose message contains this text retry. The retry repeats
                    // every 3 seconds for as long as the message keeps appearing.
                    if (result.msg.contains("Firmware updater is working")) {
                        //失败后延迟 3 秒重查
                        delay(3000)
                        // While the firmware updater is working, a failure waits 3 seconds and starts
                        // a fresh check. Other failures and Loading results are ignored.
                        checkUpdateBackground()
                    }
                }
                // 其他状态不处理
                else -> {}
            }
        }.launchIn(coroutineScope)
    }

    /**
     * ============================================================================================
     * 对外暴露的操作方法定义
     * ============================================================================================
     */

    // 断开蓝牙设备连接
    override suspend fun disconnectBluetoothDevice(mac: String): Flow<SpeakerResult<Unit>> =
        speakerNetwork {
            // A MAC of "12:34" yields "bluetooth:devices/12_34/disconnect".
            val disconnectPath =
                "bluetooth:devices/${
                    mac.formatRequestMac()
                }/disconnect"
            speakerApi.handleBluetoothDeviceAction(disconnectPath)
        }

    // 恢复出厂设置
    override suspend fun factoryResetSpeaker(): Flow<SpeakerResult<Unit>> =
        speakerNetwork {
            // The Response is inspected directly instead of relying on exceptions.
            val ww = speakerApi.factoryReset()
            // Only a 500 whose error body names "factoryReset" returns quietly. Every other
            // response, whatever its code, reaches the toast below.
            if (ww.code() == 500) {
                val body = ww.errorBody()?.string()
                val json = Gson().fromJson(body, JsonElement::class.java)
                DynaLog.d("接口返回解析内容： $body")
                // Gson returns null for a null body, so the safe calls give a null name. A body
                // that is not valid JSON throws and becomes Failure before the toast.
                val name = json?.asJsonObject?.getAsJsonObject("error")?.get("name")?.asString
                if (name == "factoryReset") return@speakerNetwork
            }
            // The toast is shown inside the request flow, on whichever thread collects it.
            DynaToast.show("重置失败")
        }

    // 忘记 WiFi
    override suspend fun forgotWifi(): Flow<SpeakerResult<Unit>> =
        speakerNetwork { speakerApi.forgotWifi() }

    override suspend fun mute() {
        // Collected right away, so the request finishes and the confirmed value is stored before
        // mute returns.
        speakerNetwork(_muteStatus) {
            val toGet = speakerApi.mute(
                true.toSpeakerRequestEntity()
            )
            toGet.data.value
        }.collectWhileFinish()
    }

    override fun playSolnodexMusic(
        echoId: Long,
        contentType: Int,
        source: GoerdynaContentSource,
        groupTitle: String
    ): Flow<SpeakerResult<Unit>> =
        speakerNetworkForResponse {
            // The token step and the play-mode step run inside the flow, so they happen only when
            // a caller collects it, just before the play request.
            SpeakerTokenSyncHelper.setTokenIfNeed(speakerApi, speaker)
            // fixPlayMode only launches its request, so the play request below does not wait for
            // it.
            fixPlayMode()
            speakerApi.playMusic(
                SpeakerPlaySolnodexRequestEntity(
                    AccountSessionProvider.accountSessionSnapshot.authCookie,
                    echoId,
                    contentType,
                    SpeakerGdTag(groupTitle, source.sourceType).toEncodeString()
                ).toJson()
            )
        }

    override fun playSolnodexMusicList(
        echos: List<SpeakerPlayItem>,
        source: GoerdynaContentSource,
        groupTitle: String,
        appendData: SpeakerPlayAppendSourceEntity?
    ): Flow<SpeakerResult<Unit>> =
        speakerNetworkForResponse {
            SpeakerTokenSyncHelper.setTokenIfNeed(speakerApi, speaker)
            fixPlayMode()
            // The echo list and the encoded tag are sent inside a value wrapper, unlike the
            // single-track request, which is sent as a JSON string.
            speakerApi.playMusicList(
                SpeakerPlaySolnodexListRequestEntity(
                    SpeakerPlaySolnodexListRequestValueEntity(
                        AccountSessionProvider.accountSessionSnapshot.authCookie,
                        // at most the first 100 items are sent
                        echos.take(100),
                        SpeakerGdTag(
                            groupTitle,
                            source.sourceType,
                            appendData?.contentType,
                            appendData?.echoIds
                        ).toEncodeString()
                    )
                )
            )
        }

    override suspend fun getSpeakerDetailsInfo(): Flow<SpeakerResult<SpeakerDetailsInfoEntity>> {
        return speakerNetwork {
            // `this` here is the CoroutineScope of withContext, handed to the loader so it can
            // start its own work within this call.
            withContext(Dispatchers.IO) {
                SpeakerDetailsInfoLoader(this@SpeakerControllerImpl).load(this)
            }
        }
    }

    override suspend fun playNext(): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            speakerApi.playNext()
        }
    }

    override suspend fun playPreset(index: Int): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            // The index is sent as an integer request entity.
            val intEntity = index.toSpeakerRequestEntity()
            speakerApi.playPreset(intEntity)
        }
    }

    override suspend fun playPrevious(): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            speakerApi.playPrevious()
        }
    }

    override suspend fun reconnection(fetchDetails: Boolean) {
        // Basic sync always restarts. The detailed current-speaker sync starts only when
        // fetchDetails is true.
        syncManager.startSyncBasicInfo(speaker)
        if (!fetchDetails) return
        syncManager.startSyncCurrentSpeaker(speaker)
    }

    override suspend fun removePreset(presetIndex: Int): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            // The clearing request is sent first. An out-of-range index makes the list write below
            // throw, which becomes Failure after the speaker slot has already been cleared.
            handleSaveSinglePreset(presetIndex, null)

            val currentList = _presets.value.toMutableList()
            val emptyPreset = SpeakerPreset.createEmptyPreset(presetIndex)
            // Example: with slots [A, empty, empty], removing 0 leaves no slot with data, so the
            // list is rebuilt as three empty slots numbered 0 to 2. A longer all-empty list also
            // shrinks to three.
            currentList[presetIndex] = emptyPreset
            // When no slot holds data any more, reset to three empty slots
            if (currentList.none { it.hasData() }) {
                _presets.emit(
                    buildList {
                        repeat(3) {
                            add(SpeakerPreset.createEmptyPreset(it))
                        }
                    }
                )
            } else {
                _presets.emit(currentList)
            }
        }
    }

    override suspend fun savePresets(newList: List<SpeakerPreset>): Flow<SpeakerResult<List<SpeakerPreset>>> {
        return speakerNetwork(_presets) {
            // savePresetsSpeakerNetwork gets the withContext scope, and its returned list replaces
            // the cached presets.
            withContext(Dispatchers.IO) {
                savePresetsSpeakerNetwork(this, newList)
            }
        }
    }

    override suspend fun seekToPlayTime(time: Long): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            speakerApi.seekTo(DynaSpeakerSeekTimeRequestEntity(time).toJson())
        }
    }

    override suspend fun setMainRoomAdaption(type: RoomAdaption): Flow<SpeakerResult<RoomAdaption>> {
        return speakerNetwork(_mainRoomAdaption) {
            val typeEntity = type.type.toSpeakerRequestEntity()
            // A reply whose data is not an int entity throws ClassCastException, yielding Failure
            // with the stored value unchanged.
            val resultEntity =
                speakerApi.setMainRoomAdaption(typeEntity).data as DynaSpeakerRequestIntEntity
            RoomAdaption.parseFromType(resultEntity.value)
        }
    }

    override suspend fun setMainSpeakerIsLeft(isLeft: Boolean): Flow<SpeakerResult<Boolean>> {
        return speakerNetwork(_mainSpeakerIsLeft) {
            // The speaker reports 0 when the left speaker is the main one
            val valueEntity = DynaSpeakerRequestIntEntity(value = if (isLeft) 0 else 1)
            // The stored side comes from the speaker's reply, not from isLeft: a reply of 1 stores
            // false even when true was requested.
            val resultEntity = speakerApi.setMaster(valueEntity).data as DynaSpeakerRequestIntEntity
            when (resultEntity.value) {
                0 -> true
                else -> false
            }
        }
    }

    override suspend fun setPlaySource(source: SpeakerInputSource): Flow<SpeakerResult<SpeakerInputSource>> {
        return speakerNetwork(_playSource) {
            return@speakerNetwork requestPlaySource(source)
        }
    }

    override suspend fun setSpeakerName(name: String): Flow<SpeakerResult<String>> {
        return speakerNetwork(_speakerName) {
            // The name is formatted before sending, and the speaker's echoed value is what gets
            // stored.
            speakerApi.setSpeakerName(name.formatSpeakerName().toSpeakerRequestEntity()).data.value
        }
    }

    override suspend fun setSoundBalance(value: Int): Flow<SpeakerResult<Int>> {
        return speakerNetwork(_soundBalance) {
            speakerApi.setSoundBalance(value.toSpeakerRequestEntity()).data.value
        }
    }

    override suspend fun setVolume(volume: Int): Flow<SpeakerResult<Int>> {
        // Captured when the flow is built, not when it runs. A volume change in between is
        // overwritten by this earlier value if the speaker rejects the request.
        val oldVolume = _volume.value
        return speakerNetwork(_volume) {
            val emittedValue = speakerApi.setVolume(volume.toSpeakerRequestEntity())
            // The API returns only a success flag. On false the old volume is re-emitted, which
            // leaves a StateFlow already holding that value unchanged.
            if (emittedValue) {
                volume
            } else {
                oldVolume
            }
        }
    }

    override suspend fun setWisaRate(rate: WisaRate): Flow<SpeakerResult<WisaRate>> {
        // Rate48Khz is sent as 0 and every other rate as 1; the stored value is parsed from the
        // speaker's reply.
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
            // Reading bluetoothEnable also launches a device fetch as a side effect, but the
            // decision uses the cached value from before that fetch completes.
            if (bluetoothEnable.value) {
                speakerApi.disableBluetoothPair()
            } else {
                speakerApi.enableBluetoothPair()
            }
            // Passing the collector's coroutineContext, including its Job, makes this sync a child
            // of the collecting coroutine, so it is cancelled with that coroutine rather than with
            // the shared scope.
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

    /**
     * keepCurrent is passed through to the sync manager unchanged.
     */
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

    // ===================== Methods of operate speaker =====================

    override fun togglePlay() = speakerNetwork {
        speakerApi.togglePlayPause()
    }

    override fun togglePlayMode() = handleSetPlayMode(playMode.value.next)

    final override suspend fun toggleStandBy(): Flow<SpeakerResult<Unit>> {
        // The standby state is read when the flow is built, so toggleStandByWork acts on the value
        // as of that moment.
        val standBy = _standBy.value
        return speakerNetwork {
            toggleStandByWork(standBy)
        }
    }

    override suspend fun unMute() {
        speakerNetwork(_muteStatus) {
            speakerApi.mute(false.toSpeakerRequestEntity()).data.value
        }.collectWhileFinish()
    }

    override suspend fun unpairBluetoothDevice(mac: String): Flow<SpeakerResult<Unit>> = speakerNetwork {
        speakerApi.handleBluetoothDeviceAction("bluetooth:devices/${mac.formatRequestMac()}/unpair")
    }

    // ===================== Synchronized data load =====================

    override suspend fun updateSpeakerInfo(fullFetch: Boolean) {
        // The info refresh finishes on IO before the auto-update setup below is launched.
        withContext(Dispatchers.IO) {
            updateSpeakerInfoBody(fullFetch)
        }
        // Firmware auto-update is configured only once per speaker; the flag is reset on failure
        coroutineScope.launch(Dispatchers.IO) {
            // The flag is stored in shared preferences per speaker uuid, so each speaker is
            // configured separately and the flag survives restarts.
            val key = "fw_auto_update_${speaker.uuid}"
            if (key.spBoolean(false)) return@launch
            // The flag is set before the requests, so a concurrent call sees it and skips instead
            // of sending the same requests twice.
            true.putToSp(key)
            val success = try {
                // If the first request throws, the second is never sent. Both must succeed for the
                // flag to stay set.
                speakerApi.closeAutoDownloadFw().data.value
                speakerApi.openAutoInstallFwUpdate().data.value
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (success) {
                DynaLog.d("设置自动更新成功: ${speakerName.value}")
            } else {
                DynaLog.d("设置自动更新失败")
                // Clearing the flag lets the next updateSpeakerInfo call retry the setup.
                false.putToSp(key)
            }
        }
    }

    override suspend fun updateSpeakerIp(ip: String) {
        // The speaker and its API object are replaced only when the IP differs. Basic sync
        // restarts in every case.
        if (speaker.ip != ip) {
            DynaLog.e("update speaker ip: name=${speaker.name}, ${speaker.ip}--->$ip")
            speaker = speaker.copy(ip = ip)
            speakerApi = dynaSpeakerApis.get(speaker.ip)
        }
        syncManager.startSyncBasicInfo(speaker)
    }

    fun onFiltered() {
        // Only local state changes and no request is sent; the next fetch of mute or standby
        // overwrites these values.
        _muteStatus.value = false
        _standBy.value = false
    }

    companion object {
        // Two metadata values count as the same when title, duration, source and track path match
        // and both are either playing or not playing.
        @JvmStatic
        fun isSamePlayingMetadata(
            data: SpeakerPlayingMetadata,
            other: SpeakerPlayingMetadata,
        ): Boolean {
            // Used by the metadata collector's distinctUntilChanged. Any two non-PLAYING states
            // compare equal here, while PLAYING against any other state differs; play time and
            // other fields are ignored.
            return data.musicTitle == other.musicTitle &&
                    data.duration == other.duration &&
                    (data.state == SpeakerMediaState.PLAYING) == (other.state == SpeakerMediaState.PLAYING) &&
                    data.source == other.source &&
                    data.trackPath == other.trackPath
        }
    }

}

/**
 * The play mode that follows this one when toggling, in declaration order: repeat all, repeat one,
 * random, then repeat all again.
 */
private val PlayerPlayMode.next: PlayerPlayMode
    get() = PlayerPlayMode.entries[(ordinal + 1) % PlayerPlayMode.entries.size]
