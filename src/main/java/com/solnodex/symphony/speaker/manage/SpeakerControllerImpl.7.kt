package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerFwUpdateStatusEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.ToastUtil

class SpeakerControllerImpl : SpeakerControllerWithStatusSync {

    /**
     * All lateinit fields must be assigned before any flow getter is read, or the read throws
     * UninitializedPropertyAccessException. The fetching getters also need coroutineScope.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var speakerApi: DynaSpeakerApi

    /**
     * ============================================================================================
     * 对外暴露的只读 Flow 数据定义
     * ============================================================================================
     */

    // 静音状态
    private lateinit var _muteStatus: MutableStateFlow<Boolean>
    /**
     * Although typed as a SharedFlow, this is backed by a MutableStateFlow. Collectors still get
     * the latest value on subscription, and equal consecutive values are dropped.
     */
    override val muteStatus: SharedFlow<Boolean> get() = _muteStatus.asSharedFlow()

    // 播放状态
    private lateinit var _playingStatus: MutableStateFlow<Boolean>
    override val playingStatus: StateFlow<Boolean>
        get() = _playingStatus.asStateFlow()


    // 播放元数据信息
    private lateinit var _playMetadata: MutableStateFlow<SpeakerPlayingMetadata>
    override val playMetadata: StateFlow<SpeakerPlayingMetadata> get() = _playMetadata.asStateFlow()

    // 时长
    private lateinit var _duration: MutableStateFlow<Long>
    override val duration: StateFlow<Long> get() = _duration.asStateFlow()

    // 播放时间
    private lateinit var _playTime: MutableStateFlow<Long>
    override val playTime: StateFlow<Long> get() = _playTime.asStateFlow()


    // 进度
    private lateinit var _progress: MutableStateFlow<Int>
    override val progress: SharedFlow<Int> get() = _progress.asSharedFlow()
    override val progressMaxValue: Int get() = super.progressMaxValue


    // 播放模式定义
    private lateinit var _playMode: MutableStateFlow<PlayerPlayMode>
    override val playMode: StateFlow<PlayerPlayMode> get() = _playMode.asStateFlow()

    // 播放源
    private lateinit var _playSource: MutableStateFlow<SpeakerInputSource>
    /**
     * As with muteStatus, collectors get the current source first, and a repeat of the same source
     * is not re-emitted.
     */
    override val playSource: SharedFlow<SpeakerInputSource>
        get() = _playSource.asSharedFlow()

    // 定义的预设列表
    private lateinit var _presets: MutableStateFlow<List<SpeakerPreset>>
    override val presets: StateFlow<List<SpeakerPreset>>
        get() = _presets.asStateFlow()


    // 主音箱固件版本号
    private lateinit var _mainFwVersion: MutableStateFlow<String>
    override val mainFwVersion: StateFlow<String> get() = _mainFwVersion.asStateFlow()

    // 获取网络连接状态（异步更新）
    private lateinit var _networkStatus: MutableStateFlow<SpeakerNetworkStatus>
    override val networkStatus: StateFlow<SpeakerNetworkStatus>
        get() = _networkStatus.apply {
            coroutineScope.launch {
                fetchNetworkInfo().collectWhileFinish()
            }
        }.asStateFlow()

    // 主音箱代表左音箱还是右音箱（异步更新）
    private lateinit var _mainSpeakerIsLeft: MutableStateFlow<Boolean>
    override val mainSpeakerIsLeft: StateFlow<Boolean>
        get() = _mainSpeakerIsLeft.apply {
            coroutineScope.launch {
                fetchMainSpeakerIsLeft().collectWhileFinish()
            }
        }.asStateFlow()

    // 主音箱的房间自适应信息（异步更新）
    private lateinit var _mainRoomAdaption: MutableStateFlow<RoomAdaption>
    override val mainRoomAdaption: StateFlow<RoomAdaption>
        get() = _mainRoomAdaption.apply {
            coroutineScope.launch {
                fetchMainRoomAdaption().collectWhileFinish()
            }
        }.asStateFlow()


    // 从机的房间自适应信息（异步更新）
    private lateinit var _slaveRoomAdaption: MutableStateFlow<RoomAdaption>
    override val slaveRoomAdaption: StateFlow<RoomAdaption>
        get() = _slaveRoomAdaption.apply {
            coroutineScope.launch {
                fetchSlaveRoomAdaption().collectWhileFinish()
            }
        }.asStateFlow()

    // 蓝牙开关状态（异步更新）
    private lateinit var _bluetoothEnable: MutableStateFlow<Boolean>
    override val bluetoothEnable: StateFlow<Boolean>
        get() = _bluetoothEnable.apply {
            coroutineScope.launch {
                fetchBluetoothDevices().collectWhileFinish()
            }
        }.asStateFlow()


    // 蓝牙设备列表
    private lateinit var _bluetoothDevices: MutableStateFlow<List<SpeakerBluetoothDevice>>
    override val bluetoothDevices: StateFlow<List<SpeakerBluetoothDevice>>
        get() = _bluetoothDevices.asStateFlow()


    // 当前可升级版本实体
    private lateinit var _fwNewVersionEntity: MutableStateFlow<SpeakerCheckFwUpdateEntity>
    override val fwNewVersionState: StateFlow<SpeakerCheckFwUpdateEntity>
        get() = _fwNewVersionEntity.asStateFlow()

    // 当前固件升级状态
    private lateinit var _currentFwUpdateStatus: MutableStateFlow<SpeakerFwUpdateStatusEntity>
    override val currentFwUpdateStatus: StateFlow<SpeakerFwUpdateStatusEntity>
        get() = _currentFwUpdateStatus.asStateFlow()


    /**
     * ============================================================================================
     * 对外暴露的操作方法定义
     * ============================================================================================
     */

    // 断开蓝牙设备连接
    override suspend fun disconnectBluetoothDevice(mac: String): Flow<SpeakerResult<Unit>> =
        speakerNetwork {
            val disconnectPath =
                "bluetooth:devices/${
                    formatRequestMac(mac)
                }/disconnect"
            speakerApi.handleBluetoothDeviceAction(disconnectPath)
        }

    // 恢复出厂设置
    override suspend fun factoryResetSpeaker(): Flow<SpeakerResult<Unit>> =
        speakerNetwork {
            val ww = speakerApi.factoryReset()
            // Only a 500 response whose error.name is "factoryReset" returns early without the
            // toast; every other response, including non-500 codes, reaches the failure toast
            // below.
            if (ww.code == 500) {
                // The body is read once into a string, because an OkHttp body can be consumed only
                // once. A missing body gives null here.
                val body = ww.body?.string()
                // Gson returns null for a null body, hence the safe calls on json below. A body
                // that is not JSON makes fromJson throw, and the exception leaves this block.
                val json = Gson().fromJson(body, JsonElement::class.java)
                DynaLog.d("接口返回解析内容： $body")
                val name = json?.asJsonObject?.getAsJsonObject("error")?.get("name")?.asString
                if (name == "factoryReset") return@speakerNetwork
            }
            ToastUtil.show("重置失败")
        }

    // 忘记 WiFi
    override suspend fun forgotWifi(): Flow<SpeakerResult<Unit>> =
        speakerNetwork { speakerApi.forgotWifi() }

}
