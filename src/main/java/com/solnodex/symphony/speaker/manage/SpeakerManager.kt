/*
 * Declares the registry of known speakers: it finds controllers by Speaker or uuid, takes
 * discovery and loss notices, selects and unselects a current speaker exposed as a StateFlow,
 * stops or reconnects speaker syncing, and publishes the speaker list as LiveData and info changes
 * as a Flow.
 */
package com.solnodex.symphony.speaker.manage

import androidx.lifecycle.LiveData
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface SpeakerManager {
    fun getSpeakerController(speaker: Speaker?): SpeakerController?
    fun getSpeakerController(speakerUuid: String): SpeakerController?

    fun onSpeakerFound(speaker: Speaker)

    suspend fun selectSpeaker(speaker: Speaker)

    suspend fun unselectSpeaker(speaker: Speaker)

    val currentSpeakerController: SpeakerController?
    val currentSpeakerStateFlow: StateFlow<Speaker?>

    fun stopSyncSpeakers()

    fun reconnectSpeakers()

    fun onSpeakerLost(speakerUuid: String, clearController: Boolean = false)

    val speakerListLiveData: LiveData<List<Speaker>>

    val speakerInfoUpdateFlow: Flow<Speaker>

    fun resumeSelectedSpeaker(): Speaker?

    fun hasSpeaker(): Boolean
}
