/*
 * Logs each speaker result it receives as JSON at info level, acting as a flow collector that
 * keeps no state of its own.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toJson

import kotlinx.coroutines.flow.FlowCollector

private object CollectWhileFinishLogger : FlowCollector<SpeakerResult<*>> {
    override suspend fun emit(value: SpeakerResult<*>) {
        DynaLog.i("collectWhileFinish: ${value.toJson()}")
    }
}
