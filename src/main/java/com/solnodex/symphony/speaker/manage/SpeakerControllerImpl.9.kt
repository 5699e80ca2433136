package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerRequestIntEntity
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerSeekTimeRequestEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerInputSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.common.data.network.dyna.toSpeakerRequestEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class SpeakerControllerImpl(
    private val syncManager: SpeakerStatusSyncManager
) : SpeakerControllerWithStatusSync {

    /**
     * Must be assigned before reconnection() runs, or reading it throws
     * UninitializedPropertyAccessException; the same applies to speakerApi for every network call.
     */
    private lateinit var speaker: Speaker
    private lateinit var speakerApi: DynaSpeakerApi
    private var isCurrentSpeaker: Boolean = false

    private val _playSource = MutableStateFlow<SpeakerInputSource?>(null)
    private val _presets = MutableStateFlow<List<SpeakerPreset>>(emptyList())
    private val _mainSpeakerIsLeft = MutableStateFlow<Boolean?>(null)
    private val _mainRoomAdaption = MutableStateFlow<RoomAdaption?>(null)

    override suspend fun playNext(): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            speakerApi.playNext()
        }
    }

    override suspend fun playPreset(index: Int): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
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
        syncManager.startSyncBasicInfo(speaker)
        // Basic info is always synced; current-speaker details are synced only when fetchDetails
        // is true.
        if (!fetchDetails) return
        syncManager.startSyncCurrentSpeaker(speaker)
    }

    override suspend fun removePreset(presetIndex: Int): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            // The local list is changed only after this call returns, so a throw here leaves
            // _presets as it was.
            handleSaveSinglePreset(presetIndex, null)

            val currentList = _presets.value.toMutableList()
            val emptyPreset = SpeakerPreset.createEmptyPreset(presetIndex)
            // Throws IndexOutOfBoundsException when presetIndex is outside the current list,
            // including while the list is still empty.
            currentList[presetIndex] = emptyPreset
            // When no slot holds data any more, reset to three empty slots
            if (currentList.none { it.hasData() }) {
                _presets.emit(
                    buildList {
                        // Rebuilds slots with indices 0, 1 and 2, whatever length the list had
                        // before.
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
            // The preset save is moved to the IO dispatcher, whatever context the caller uses.
            withContext(Dispatchers.IO) {
                savePresetsOnIo(newList)
            }
        }
    }

    override suspend fun seekToPlayTime(time: Long): Flow<SpeakerResult<Unit>> {
        return speakerNetwork {
            speakerApi.seekTo(DynaSpeakerSeekTimeRequestEntity(time).toJson())
        }
    }

    override fun setCurrentSpeaker(isCurrentSpeaker: Boolean) {
        this.isCurrentSpeaker = isCurrentSpeaker
    }

    override suspend fun setMainRoomAdaption(type: RoomAdaption): Flow<SpeakerResult<RoomAdaption>> {
        return speakerNetwork(_mainRoomAdaption) {
            val typeEntity = type.type.toSpeakerRequestEntity()
            val resultEntity =
                speakerApi.setMainRoomAdaption(typeEntity).data as DynaSpeakerRequestIntEntity
            RoomAdaption.parseFromType(resultEntity.value)
        }
    }

    override suspend fun setMainSpeakerIsLeft(isLeft: Boolean): Flow<SpeakerResult<Boolean>> {
        return speakerNetwork(_mainSpeakerIsLeft) {
            // The speaker reports 0 when the left speaker is the main one
            val valueEntity = DynaSpeakerRequestIntEntity(value = if (isLeft) 0 else 1)
            val resultEntity = speakerApi.setMaster(valueEntity).data as DynaSpeakerRequestIntEntity
            // Any reply other than 0, not just 1, is read as the right speaker being main.
            when (resultEntity.value) {
                0 -> true
                else -> false
            }
        }
    }

    override suspend fun setPlaySource(source: SpeakerInputSource): Flow<SpeakerResult<SpeakerInputSource?>> {
        return speakerNetwork(_playSource) {
            return@speakerNetwork applyPlaySource(source)
        }
    }

}
