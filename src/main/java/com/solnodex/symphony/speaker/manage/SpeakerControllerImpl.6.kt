package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerCheckFwUpdateEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.utils.SpeakerNameFormatUtil
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.ApiResponse

class SpeakerControllerImpl constructor(

) : SpeakerControllerWithStatusSync {
    
    private lateinit var speakerApi: DynaSpeakerApi
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var _volume: MutableStateFlow<Int>
    private lateinit var _playMode: MutableStateFlow<PlayerPlayMode>
    private lateinit var _standBy: MutableStateFlow<Boolean>
    private lateinit var _presets: MutableStateFlow<List<SpeakerPreset>>
    private lateinit var _wisaRate: MutableStateFlow<WisaRate>
    private lateinit var _wisaStates: MutableStateFlow<WisaStatus>
    private lateinit var _fwNewVersionEntity: MutableStateFlow<SpeakerCheckFwUpdateEntity?>


    
    private suspend fun fetchStandByStatus(needToast: Boolean = false): Flow<SpeakerResult<Boolean>> {
        return speakerNetwork(_standBy) {
            val standByStatusResult = speakerApi.getStandByStatus().first()
            val powerTarget = standByStatusResult.getAsJsonObject("powerTarget")
                .get("target").asString
            (powerTarget != "online").also {
                DynaLog.e("standBy status update: ${it}")
            }
        }
    }

    private suspend fun fetchVolume(): Flow<SpeakerResult<Int>> {
        return speakerNetwork(_volume) {
            speakerApi.getVolume().first().value
        }
    }

    private suspend fun fetchWisaRate(): Flow<SpeakerResult<WisaRate>> {
        return speakerNetwork(_wisaRate) {
            // Only the first entry is read. A failure while reading or parsing becomes a Failure
            // through speakerNetwork.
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
        if(playMode.value == PlayerPlayMode.REPEAT_ALL){
            // The call runs in coroutineScope without waiting, and the speaker's reply is written
            // back to _playMode.
            handleSetPlayMode(playMode.value).launchIn(coroutineScope)
        }
    }

    private fun String.formatRequestMac(): String {
        // For example, "aa:bb:cc" becomes "aa_bb_cc".
        return replace(":", "_")
    }
    
    private fun String.formatSpeakerName(): String {
        return SpeakerNameFormatUtil.formatSpeakerName(this)
    }


    private suspend fun handleSaveSinglePreset(position: Int, preset: SpeakerPreset): JsonObject {
        return handleSaveSinglePresetString(position, SpeakerPreset.convertToSaveString(preset))
    }

    private suspend fun handleSaveSinglePresetString(position: Int, presetsString: String): JsonObject {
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
            // The mode stored and returned is the one the speaker echoes back, not the one
            // requested.
            speakerApi.setPlayMode(newRepeatState.toRequestString()).getAsJsonObject("value")
                .get("playerPlayMode").asString.also {
                    DynaLog.e("toggleRepeat: $it")
                }.let {
                    PlayerPlayMode.parsePlayerPlayMode(it)
                }
        }
    }

    private fun <T> speakerNetwork(saveCallResult: (MutableSharedFlow<T>)? = null, emitLoading: Boolean = true, apiCall: suspend () -> T): Flow<SpeakerResult<T>> {
        return flow {
            if (emitLoading) {
                emit(SpeakerResult.Loading)
            }
            // The value is pushed into the state flow before Success is emitted, so collectors
            // that react to Success already see the new state. If the call throws, the flow is
            // never touched and keeps its old value.
            val result = apiCall()
            saveCallResult?.emit(result)
            emit(SpeakerResult.Success(result))
        }.catch {
            // A null exception message becomes an empty Failure message.
            emit(SpeakerResult.Failure(it.message.orEmpty()))
        }
    }
    
    private fun <T> speakerNetworkForResponse(saveCallResult: (MutableSharedFlow<T>)? = null, emitLoading: Boolean = true, apiCall: suspend () -> ApiResponse<T>): Flow<SpeakerResult<T>> {
        return flow {
            if (emitLoading) {
                emit(SpeakerResult.Loading)
            }
            val response = apiCall()
            if (response.isSuccess) {
                saveCallResult?.emit(response.data)
                emit(SpeakerResult.Success(response.data))
            } else {
                emit(SpeakerResult.Failure(response.msg))
            }
        }.catch {
            emit(SpeakerResult.Failure(it.message.orEmpty()))
        }
    }
    
    @Deprecated("切换到speakerNetworkForResponse处理异常")
    private fun <T> speakerNewApiNetwork(saveCallResult: (MutableSharedFlow<T>)? = null, emitLoading: Boolean = true, apiCall: suspend () -> ApiResponse<T>): Flow<SpeakerResult<T>> {
        // There is no catch here, so an exception from apiCall reaches the collector instead of
        // becoming a Failure.
        return flow {
            if (emitLoading) {
                emit(SpeakerResult.Loading)
            }
            val response = apiCall()
            if (response.isSuccess) {
                saveCallResult?.emit(response.data)
                emit(SpeakerResult.Success(response.data))
            } else {
                emit(SpeakerResult.Failure(response.msg))
            }
        }
    }
    
    

    val hasFwUpdateState = MutableSharedFlow<SpeakerCheckFwUpdateEntity?>()

    private val _progress = MutableStateFlow(0) // 0~progressMaxValue

    private suspend fun updatePlayingProgress() {
        val progress = (playTime.value) // 实时进度
        val length = duration.value // 总时长
        _progress.emit(
            when {
                // A negative duration shows full progress.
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
        return speakerNetwork(_presets) {
            val preset = SpeakerPreset.fromMetadata(metadata)
            handleSaveSinglePreset(index, preset)
            // The new preset is appended to the current list rather than placed at index. The
            // result replaces _presets only after the save call returns without throwing.
            _presets.value + preset
        }
    }
    
    override fun checkFwUpdate(): Flow<SpeakerResult<SpeakerCheckFwUpdateEntity?>> {
        return speakerNetworkForResponse(_fwNewVersionEntity){
            speakerApi.checkSpeakerFwUpdate()
        }
    }
    
    override fun checkUpdateBackground() {
        checkFwUpdate().onEach { result ->
            when (result) {
                is SpeakerResult.Success<SpeakerCheckFwUpdateEntity?> -> {
                    DynaLog.d("检查更新结果： ${result.data}")
                    // A StateFlow ignores a value equal to its current one. The same result was
                    // already stored by checkFwUpdate.
                    _fwNewVersionEntity.emit(result.data)
                    // hasFwUpdateState has no replay, so only collectors subscribed at this moment
                    // receive the result.
                    hasFwUpdateState.emit(result.data)
                }
                is SpeakerResult.Failure<SpeakerCheckFwUpdateEntity?> -> {
                    result.msg.contains("Firmware updater is working")
                    //失败后延迟 3 秒重查
                    delay(3000)
                    // Each failure waits 3 seconds and starts a fresh check, so retries continue
                    // until a Success arrives. Loading results are ignored.
                    checkUpdateBackground()
                }
                // 其他状态不处理
                else -> {}
            }
        }.launchIn(coroutineScope)
    }


}
