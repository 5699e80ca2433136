package com.solnodex.symphony.helper

import com.solnodex.symphony.common.data.network.dyna.SpeakerEchoPathInfo
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the playing metadata of the upstream flow to its media echo path info.
 */
class MediaEchoInfoFlow(
    private val upstream: Flow<SpeakerPlayingMetadata>
) : Flow<SpeakerEchoPathInfo?> {
    override suspend fun collect(collector: FlowCollector<SpeakerEchoPathInfo?>) {
        // Each collect restarts upstream with a new collector; nothing is shared between
        // collectors.
        upstream.collect(MediaEchoInfoCollector(collector))
    }
}
