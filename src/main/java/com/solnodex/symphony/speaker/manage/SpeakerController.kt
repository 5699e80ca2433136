/*
 * Declares the contract for controlling one speaker, identified by speakerUuid. Callers observe
 * the current device state through StateFlow or SharedFlow properties. Commands are functions that
 * return a Flow of SpeakerResult, which callers collect to learn the outcome, and several setters'
 * results carry the value reported back. Most commands are suspend functions, but togglePlay,
 * togglePlayMode, the music-playing calls and the firmware update calls can be called outside a
 * coroutine.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerDetailsInfoEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerFwUpdateStatusEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayAppendSourceEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayItem
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface SpeakerController {
    val speakerUuid: String

    val speakerName: StateFlow<String>

    val speakerImageRes: StateFlow<Int>

    /**
     * A getter with a default of 1000 that implementers can override; it is computed on each
     * access rather than stored.
     */
    val progressMaxValue get() = 1000
    /**
     * It is a SharedFlow rather than a StateFlow, so it has no value property to read
     * synchronously. The same holds for muteStatus, playSource, progress and hasFwUpdateState.
     */
    val standBy: SharedFlow<Boolean>
    val playingStatus: StateFlow<Boolean>
    val volume: StateFlow<Int>
    val playMetadata: StateFlow<SpeakerPlayingMetadata>
    val muteStatus: SharedFlow<Boolean>
    val softStandby: StateFlow<Boolean>
    val playSource: SharedFlow<SpeakerInputSource>
    val networkStatus: StateFlow<SpeakerNetworkStatus>
    val playMode: StateFlow<PlayerPlayMode>
    val soundBalance: StateFlow<Int>
    val duration: StateFlow<Long>
    val playTime: StateFlow<Long>
    val progress: SharedFlow<Int>
    val presets: StateFlow<List<SpeakerPreset>>
    /**
     * The only writable property in this interface; what changing it does is left to the
     * implementation.
     */
    var syncPresets: Boolean
    val wisaStates: StateFlow<WisaStatus>
    val wisaRate: StateFlow<WisaRate>
    /**
     * Nullable, so an implementation can emit null when no firmware update status or check result
     * is available; fwNewVersionState and hasFwUpdateState are likewise nullable.
     */
    val currentFwUpdateStatus: StateFlow<SpeakerFwUpdateStatusEntity?>
    val hasFwUpdateState: SharedFlow<SpeakerCheckFwUpdateEntity?>
    val fwNewVersionState: StateFlow<SpeakerCheckFwUpdateEntity?>
    val bluetoothDevices: StateFlow<List<SpeakerBluetoothDevice>>
    val bluetoothEnable: StateFlow<Boolean>
    val mainFwVersion: StateFlow<String>
    val mainSpeakerIsLeft: StateFlow<Boolean>
    /**
     * The main and slave speakers keep separate placements, each set through its own setter below.
     */
    val mainRoomAdaption: StateFlow<RoomAdaption>
    val slaveRoomAdaption: StateFlow<RoomAdaption>


    suspend fun syncBluetoothChangeEvent()

    fun startFwUpdate(): Flow<SpeakerResult<Unit>>
    fun checkFwUpdate(): Flow<SpeakerResult<SpeakerCheckFwUpdateEntity?>>
    fun checkUpdateBackground()


    /**
     * These return a Flow from a suspend function, so callers first suspend to obtain the Flow and
     * then collect it.
     */
    suspend fun factoryResetSpeaker(): Flow<SpeakerResult<Unit>>
    suspend fun forgotWifi(): Flow<SpeakerResult<Unit>>

    suspend fun getSpeakerDetailsInfo(): Flow<SpeakerResult<SpeakerDetailsInfoEntity>>
    suspend fun toggleBluetoothDiscoverableStatus(): Flow<SpeakerResult<Unit>>
    suspend fun disconnectBluetoothDevice(mac: String): Flow<SpeakerResult<Unit>>
    suspend fun setMainRoomAdaption(type: RoomAdaption): Flow<SpeakerResult<RoomAdaption>>
    suspend fun setSlaveRoomAdaption(type: RoomAdaption): Flow<SpeakerResult<RoomAdaption>>
    suspend fun unpairBluetoothDevice(mac: String): Flow<SpeakerResult<Unit>>
    suspend fun setWisaRate(rate: WisaRate): Flow<SpeakerResult<WisaRate>>
    suspend fun savePresets(newList: List<SpeakerPreset>): Flow<SpeakerResult<List<SpeakerPreset>>>

    /**
     * 静音.
     */
    suspend fun mute()

    /**
     * 恢复静音状态.
     */
    suspend fun unMute()

    /**
     * 播放下一首
     */
    suspend fun playNext(): Flow<SpeakerResult<Unit>>

    /**
     * 播放上一首
     */
    suspend fun playPrevious(): Flow<SpeakerResult<Unit>>

    /**
     * 播放指定index的预设
     */
    suspend fun playPreset(index: Int): Flow<SpeakerResult<Unit>>


    /**
     * 切换播放/暂停
     */
    fun togglePlay(): Flow<SpeakerResult<Unit>>

    fun togglePlayMode(): Flow<SpeakerResult<PlayerPlayMode>>


    /**
     * echos is the list to play as a group under groupTitle; appendData defaults to null, so
     * callers may omit it.
     */
    fun playSolnodexMusicList(
        echos: List<SpeakerPlayItem>,
        source: GoerdynaContentSource,
        groupTitle: String,
        appendData: SpeakerPlayAppendSourceEntity? = null
    ): Flow<SpeakerResult<Unit>>

    /**
     * 播放指定的dyna echo
     */
    fun playSolnodexMusic(
        echoId: Long,
        contentType: Int,
        source: GoerdynaContentSource,
        groupTitle: String
    ): Flow<SpeakerResult<Unit>>

    /**
     * 添加预设.
     */
    suspend fun addPreset(
        metadata: SpeakerPlayingMetadata,
        index: Int
    ): Flow<SpeakerResult<List<SpeakerPreset>>>

    /**
     * removePreset takes a presetIndex and yields Unit, while addPreset yields the updated preset
     * list.
     */
    suspend fun removePreset(presetIndex: Int): Flow<SpeakerResult<Unit>>

    suspend fun toggleStandBy(): Flow<SpeakerResult<Unit>>

    /**
     * 进度调整中...
     */
    suspend fun seekToPlayTime(time: Long): Flow<SpeakerResult<Unit>>


    /**
     * 设置音量
     * 返回设置后的音量
     */
    suspend fun setVolume(volume: Int): Flow<SpeakerResult<Int>>

    suspend fun setPlaySource(source: SpeakerInputSource): Flow<SpeakerResult<SpeakerInputSource>>
    suspend fun setSoftStandby(value: Boolean): Flow<SpeakerResult<Boolean>>
    suspend fun setMainSpeakerIsLeft(isLeft: Boolean): Flow<SpeakerResult<Boolean>>

    /**
     * 平衡值
     */
    suspend fun setSoundBalance(value: Int): Flow<SpeakerResult<Int>>

    /**
     * The result carries a String, matching the value type of speakerName.
     */
    suspend fun setSpeakerName(name: String): Flow<SpeakerResult<String>>

}
