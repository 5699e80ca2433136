/*
 * Turns each upstream SpeakerPlayingMetadata into its track echo path info and forwards it
 * downstream; TrackEchoInfoFlow creates one per collection.
 */
package com.solnodex.symphony.helper

import com.solnodex.symphony.common.data.network.dyna.SpeakerEchoPathInfo
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayingMetadata

import kotlinx.coroutines.flow.FlowCollector

class TrackEchoInfoCollector(
    private val downstream: FlowCollector<SpeakerEchoPathInfo?>
) : FlowCollector<SpeakerPlayingMetadata> {
    override suspend fun emit(value: SpeakerPlayingMetadata) {
        // Emits in the caller's coroutine, one output per input, keeping upstream order.
        downstream.emit(value.parseGoerdynaTrackEchoInfo())
    }
}
