/*
 * Flow of Unit that re-emits upstream through a new SyncPresetsFilterCollector on each collect, so
 * the syncPresets flag is checked on every value.
 */
package com.solnodex.symphony.speaker.manage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤数据
 */
class SyncPresetsFilterFlow(
    private val upstream: Flow<Unit>,
    private val impl: SpeakerControllerImpl
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(SyncPresetsFilterCollector(collector, impl))
    }
}
