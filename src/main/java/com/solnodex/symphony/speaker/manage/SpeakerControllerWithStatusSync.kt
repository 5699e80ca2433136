/*
 * Extends SpeakerController with status syncing: a factory that builds the concrete implementation
 * from a Speaker and suspend callbacks for info updates and for loss by id, plus info refresh,
 * status polling control, IP updates, stopping sync and reconnection.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.symphony.common.database.speaker.entity.Speaker

interface SpeakerControllerWithStatusSync: SpeakerController {

    interface Factory {
        fun create(
            speaker: Speaker,
            speakerInfoUpdateCallback: suspend (s: Speaker) -> Unit,
            speakerLostCallback: suspend (id: String) -> Unit,
        ): SpeakerControllerImpl
    }

    var isCurrentSpeaker: Boolean

    suspend fun updateSpeakerInfo(fullFetch: Boolean)

    suspend fun startFetchStatus()
    suspend fun stopFetchStatus()

    suspend fun updateSpeakerIp(ip: String)

    fun stopSync(keepCurrent: Boolean = false)

    suspend fun reconnection(fetchDetails: Boolean = false)
}
