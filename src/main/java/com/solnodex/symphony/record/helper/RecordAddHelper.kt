/*
 * Broadcasts scanned codes to collectors of a process-wide shared flow, emitting each one from a
 * main-thread coroutine.
 */
package com.solnodex.symphony.record.helper

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object RecordAddHelper {
    private val _refreshScanCodeShareFlow = MutableSharedFlow<String>()
    val refreshScanCodeShareFlow: SharedFlow<String> = _refreshScanCodeShareFlow.asSharedFlow()

    fun addScanResult(code: String) {
        MainScope().launch {
            // No replay is set up, so a code emitted while nothing is collecting is lost.
            _refreshScanCodeShareFlow.emit(code)
        }
    }
}
