package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity
import com.solnodex.symphony.common.data.network.dyna.toSpeakerRequestEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SpeakerControllerImpl(

) : SpeakerControllerWithStatusSync {

    final override lateinit var speaker: Speaker
        private set

    private lateinit var syncManager: SpeakerStatusSyncManager
    private lateinit var dynaSpeakerApis: DynaSpeakerApis
    lateinit var speakerApi: DynaSpeakerApi
        private set
    private lateinit var coroutineScope: CoroutineScope

    // ===================== State Lists =====================

    final override val speakerName: StateFlow<String>
        get() = syncManager.speakerName

    final override val playState: StateFlow<PlayerPlayState>
        get() = syncManager.playState

    final override val currTime: StateFlow<Long>
        get() = syncManager.currTime

    final override val duration: StateFlow<Long>
        get() = syncManager.duration

    final override val playMode: StateFlow<PlayerPlayMode>
        get() = syncManager.playMode

    final override val trackInfo: StateFlow<PlayerTrackInfo>
        get() = syncManager.trackInfo

    final override val hardWareInfo: StateFlow<HardwareInfo>
        get() = syncManager.hardwareInfo

    final override val networkInfo: StateFlow<NetworkInfo>
        get() = syncManager.networkInfo

    final override val volume: StateFlow<Int>
        get() = syncManager.volume

    final override val muteStatus: StateFlow<Boolean>
        get() = _muteStatus.asStateFlow()
    private lateinit var _muteStatus: MutableStateFlow<Boolean>

    final override val standBy: StateFlow<Boolean>
        get() = _standBy.asStateFlow()

    private lateinit var _standBy: MutableStateFlow<Boolean>

    final override lateinit var hasFwUpdateState: MutableSharedFlow<SpeakerCheckFwUpdateEntity>
        private set

    // ===================== Methods of operate speaker =====================

    override fun togglePlay() = speakerNetwork {
        speakerApi.togglePlayPause()
    }

    /**
     * The new mode is derived from the last synced playMode value.
     */
    override fun togglePlayMode() = handleSetPlayMode(playMode.value.next)

    final override suspend fun toggleStandBy(): Flow<SpeakerResult<Unit>> {
        // Read before the request, so the speaker is asked for the opposite of the standby state
        // the app currently holds.
        val standBy = _standBy.value
        return speakerNetwork {
            speakerApi.standBy((!standBy).toSpeakerRequestEntity())
        }
    }

    override suspend fun unMute() {
        speakerNetwork(_muteStatus) {
            speakerApi.mute(false.toSpeakerRequestEntity()).data.value
        }
    }

    override suspend fun unpairBluetoothDevice(mac: String): Flow<SpeakerResult<Unit>> = speakerNetwork {
        speakerApi.handleBluetoothDeviceAction("bluetooth:devices/${mac.formatRequestMac()}/unpair")
    }

    // ===================== Synchronized data load =====================

    override suspend fun updateSpeakerInfo(fullFetch: Boolean) {
        withContext(Dispatchers.IO) {
            updateSpeakerInfoBlock(fullFetch, this@SpeakerControllerImpl)
        }
        // Firmware auto-update is configured only once per speaker; the flag is reset on failure
        coroutineScope.launch(Dispatchers.IO) {
            // The flag is written before the network calls, so another updateSpeakerInfo that
            // arrives while this one is still running skips the setup instead of running it twice.
            val key = "fw_auto_update_${speaker.uuid}"
            if (spBoolean(key, false)) return@launch
            putToSp(true, key)
            // An exception from either call counts as failure. If the first call succeeded, it is
            // not undone.
            val success = try {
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
                putToSp(false, key)
            }
        }
    }

    override suspend fun updateSpeakerIp(ip: String) {
        if (speaker.ip != ip) {
            DynaLog.e("update speaker ip: name=${speaker.name}, ${speaker.ip}--->$ip")
            // The speaker must be copied before the API is rebuilt, because dynaSpeakerApis.get
            // reads speaker.ip.
            speaker = speaker.copy(ip = ip)
            speakerApi = dynaSpeakerApis.get(speaker.ip)
        }
        // Sync restarts even when the IP is unchanged.
        syncManager.startSyncBasicInfo(speaker)
    }

    override fun onFiltered() {
        // Only the mute and standby flows held here are reset. The flows owned by syncManager keep
        // their values.
        _muteStatus.value = false
        _standBy.value = false
    }
}
