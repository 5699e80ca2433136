package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.PlayerPlayMode
import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.data.network.dyna.toSpeakerPresets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

// Keeps the speaker's state flows; each fetch function reads one value from the speaker API
// and publishes it through speakerNetwork.
class SpeakerControllerImpl : SpeakerControllerWithStatusSync {

    internal lateinit var speakerApi: DynaSpeakerApi

    private lateinit var coroutineScope: CoroutineScope

    private lateinit var deviceApiClient: DynaDeviceApi

    private lateinit var _playSource: MutableStateFlow<SpeakerInputSource>
    private lateinit var _playTime: MutableStateFlow<Long>
    private lateinit var _playMode: MutableStateFlow<PlayerPlayMode>
    private lateinit var _presets: MutableStateFlow<List<SpeakerPreset>>
    private lateinit var _networkStatus: MutableStateFlow<SpeakerNetworkStatus>
    private lateinit var _soundBalance: MutableStateFlow<Int>
    private lateinit var _slaveRoomAdaption: MutableStateFlow<RoomAdaption>
    private lateinit var _softStandby: MutableStateFlow<Boolean>
    private lateinit var _speakerImageRes: MutableStateFlow<Int>

    private suspend fun fetchNetworkInfo(): Flow<SpeakerResult<SpeakerNetworkStatus>> =
        speakerNetwork(_networkStatus) {
            // Only the first entry of the response is read, and an empty list throws here.
            SpeakerNetworkStatus.parseNetworkStatus(speakerApi.getNetworkInfo()[0])
        }

    internal suspend fun fetchPlayMode() = speakerNetwork(_playMode) {
        // The mode comes from the "playerPlayMode" field of the first entry; an empty response or
        // a missing field fails here.
        PlayerPlayMode.parsePlayerPlayMode(speakerApi.getPlayMode().first().get("playerPlayMode").asString)
    }

    internal suspend fun fetchPlaySource(): Flow<SpeakerResult<SpeakerInputSource>> =
        speakerNetwork(_playSource) {
            val result = speakerApi.getInputSource().first().value.let {
                val playSource = SpeakerInputSource.parse(it)
                // Only the S810 source triggers the room-config lookup. Every other source returns
                // the parsed value without touching the album cover or the current send item.
                if (it == SpeakerInputSource.S810.rawInt) {
                    // S810 source: resolve the album card and the current send item from the room config
                    withContext(Dispatchers.IO) {
                        deviceApiClient.getRoomConfig().let {
                            // If several album cards are present, the last one is used.
                            val item = it.cardListInfoRes.findLast { it.type == "GoerdynaAlbum" }

                            // The cover is cleared first, so a cover from an earlier fetch does
                            // not survive when there is no album card or it has no album info.
                            goerdynaAlbumCover = null
                            item?.run {
                                val title = titleInfo
                                // This order sets the priority when several flags are true:
                                // nextPlay gives 2, then playing gives 1, then nextTip gives 3.
                                // With none set, the card's own state is used.
                                val state = if (title?.nextPlay == true) {
                                    2
                                } else if (title?.playing == true) {
                                    1
                                } else if (title?.nextTip == true) {
                                    3
                                } else {
                                    item.state
                                }
                                if (detailInfo?.goerdynaAlbumInfo != null) {
                                    goerdynaAlbumCover = MusicAlbumResult(
                                        item.uri,
                                        detailInfo.goerdynaAlbumInfo,
                                        true,
                                        state
                                    )
                                }
                            }

                            DynaLog.d("playSourceManage change to ${playSource}")
                            // When no album card exists, the fallback is a common-source item
                            // keyed by the source prefix, with a null speaker address.
                            playSourceManage.setCurrentSendItem(
                                SendChair(
                                    item ?: run {
                                        SpeakerItem(SpeakerItemType.COMMON_SOURCE, type = playSource.toPrefix())
                                    },
                                    item?.detailInfo?.speakerIpAddress
                                )
                            )
                        }
                    }
                }
                // This labelled return makes the lambda yield the parsed source for S810 and for
                // every other source alike.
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
            speakerApi.getSpeakerColor().first().value.also {
                    DynaLog.d("speakerColor: fetch success, value is $it")
                }.let {
                // "black" and any unrecognised colour both map to the default image.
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

}
