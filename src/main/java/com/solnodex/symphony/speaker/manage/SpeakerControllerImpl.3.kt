package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.SpeakerFwUpdateStatusEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerMediaState
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.data.network.dyna.mapToAppMetadata
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

internal class SpeakerControllerImpl(
) : SpeakerControllerWithStatusSync {

    private lateinit var speakerApi: DynaSpeakerApi

    ////////=============================

    // ----------------- emitter -----------------

    ////////=============================
    private val _muteStatus = MutableStateFlow(false)

    private val _playMetadata = MutableStateFlow(SpeakerPlayingMetadata())

    private val _mainFwVersion = MutableStateFlow("")

    private val _mainSpeakerIsLeft = MutableStateFlow(false)

    private val _mainRoomAdaption = MutableStateFlow(RoomAdaption.NONE)

    ////////////=============================
    // ----------------- bluetooth -----------------
    ////////////=============================

    private val _bluetoothEnable = MutableStateFlow(false)

    private val _bluetoothDevices = MutableStateFlow<List<SpeakerBluetoothDevice>>(listOf())

    ////////////=============================
    // ----------------- fw update -----------------
    ////////////=============================

    private val _currentFwUpdateStatus =
        MutableStateFlow(SpeakerFwUpdateStatusEntity(0, 0, "", 0))

    ////////////=============================
    // ----------------- inner method -----------------
    ////////////=============================

    // Collects the flow until it completes; the emitted results are ignored.
    private suspend fun <T> Flow<SpeakerResult<T>>.collectWhileFinish() {
        collect { }
    }

    private suspend fun fetchBluetoothDevices(): Flow<SpeakerResult<Unit>> = speakerNetwork {
        val jsonArray = speakerApi.getBluetoothDevices().list

        // list[0].get(2) 的内容是 蓝牙是否连接
        val isConnected = try {
            // An empty list, a first entry that is not an array, a missing index 2 or a
            // non-boolean value all yield false, so the device list is still emitted.
            jsonArray.firstOrNull()?.asJsonArray?.get(2)?.asBoolean == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        _bluetoothEnable.emit(isConnected)

        // Mapping the device JSON runs on the IO dispatcher; the emits stay in the caller's
        // context.
        val mappedData = withContext(Dispatchers.IO) {
            bluetoothDevicesFrom(jsonArray)
        }

        // 发射数据
        _bluetoothDevices.emit(mappedData)
    }

    private fun fetchFwUpdateStatus(): Flow<SpeakerResult<SpeakerFwUpdateStatusEntity>> =
        speakerNetwork(
            _currentFwUpdateStatus
        ) {
            // getOrNull(0) gives null on an empty response instead of throwing.
            speakerApi.getFwUpdateStatus().getOrNull(0)?.firmwareUpdateStatus
        }

    /**
     * coroutineScope returns only after every child started in fetchGoerdynaAlbumCoverScope
     * finishes, and one child failing cancels the rest.
     */
    private suspend inline fun List<SpeakerPreset>.fetchGoerdynaAlbumCover(): List<SpeakerPreset> = coroutineScope {
        fetchGoerdynaAlbumCoverScope(this@fetchGoerdynaAlbumCover)
    }


    /**
     * Any failure becomes null, so a failed lookup of the last play source never escapes this
     * function.
     */
    private suspend fun fetchLastPlaySource(): String? = try {
        speakerApi.lastPlayServiceId().getOrNull(0)?.value
    } catch (e: Exception) {
        null
    }

    private fun fetchMainFwVersion(): Flow<SpeakerResult<String>> =
        speakerNetwork(_mainFwVersion) {
            // first() throws on an empty response.
            speakerApi.getMainVersion().first().value
        }

    private suspend fun fetchMainRoomAdaption(): Flow<SpeakerResult<RoomAdaption>> =
        speakerNetwork(_mainRoomAdaption) {
            // Indexing with [0] throws if the response list is empty.
            speakerApi.getMainRoomAdaption()[0].value.let {
                RoomAdaption.parseFromType(it)
            }
        }

    private suspend fun fetchMainSpeakerIsLeft(): Flow<SpeakerResult<Boolean>> =
        speakerNetwork(_mainSpeakerIsLeft) {
            // A value of 0 means the main speaker is left; first() throws on an empty response.
            speakerApi.getMaster().first().value == 0
        }

    private suspend fun fetchMetadata(): Flow<SpeakerResult<SpeakerPlayingMetadata>> =
        speakerNetwork(_playMetadata) {
            // The function reference is passed, so the last play source is fetched only if
            // mapToAppMetadata calls it.
            speakerApi.getMeteData()[0].mapToAppMetadata(::fetchLastPlaySource)
        }

    private suspend fun fetchMuteStatus(): Flow<SpeakerResult<Boolean>> =
        speakerNetwork(_muteStatus) {
            speakerApi.isMute().first().value
        }

    companion object {
        // Two metadata values count as the same when title, duration, source and track path match
        // and both are either playing or not playing.
        @JvmStatic
        fun isSamePlayingMetadata(
            data: SpeakerPlayingMetadata,
            other: SpeakerPlayingMetadata,
        ): Boolean {
            return data.musicTitle == other.musicTitle &&
                    data.duration == other.duration &&
                    (data.state == SpeakerMediaState.PLAYING) == (other.state == SpeakerMediaState.PLAYING) &&
                    data.source == other.source &&
                    data.trackPath == other.trackPath
        }
    }

}
