/*
 * Logs a failure and emits it as Failure; a null message becomes empty.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<SpeakerResult<out Any>>.handleSpeakerNetworkError(e: Throwable) {
    e.printStackTrace()
    this.emit(SpeakerResult.Failure(e.message?:""))
}
