package com.solnodex.symphony.helper

import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata
import com.solnodex.symphony.common.data.network.dyna.SpeakerEchoPathInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the playing metadata of the upstream flow to its track echo path info.
 */
class TrackEchoInfoFlow(
    private val upstream: Flow<SpeakerPlayingMetadata>
) : Flow<SpeakerEchoPathInfo?> {

    /**
     * Each collect restarts upstream with a new collector, so every upstream item yields exactly
     * one value, in order.
     */
    override suspend fun collect(collector: FlowCollector<SpeakerEchoPathInfo?>) {
        val goerdynaTrackEchoInfoCollector = TrackEchoInfoCollector(collector)
        upstream.collect(goerdynaTrackEchoInfoCollector)
    }
}
