/*
 * Logs a thrown error and emits it as a Failure, with an empty message when it has none.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T>  FlowCollector<SpeakerResult<T>>.speakerNetworkForResponseError(it: Throwable) {
    it.printStackTrace()
    emit(
        SpeakerResult.Failure(
            it.message ?: ""
        )
    )
}
