/*
 * Passes each value on to the wrapped collector only while the controller's syncPresets flag is
 * true.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.FlowCollector

/**
 * syncPresets 是否已同步的
 */
//同步数据状态 状态反馈
class SyncPresetsFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val impl: SpeakerControllerImpl
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A false or null flag drops the value silently.
        if (impl.syncPresets == true) {
            collector.emit(value)
        }
    }

}
