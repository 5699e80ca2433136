/*
 * Sends a one-shot "show minibar" signal: notifyShowMinibar emits Unit on an IO coroutine, and
 * collectors of showMinibarSharedFlow receive it.
 */
package com.solnodex.symphony.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object ShowMinibarHelper {
    /**
     * With no replay, a signal emitted while no collector is active is dropped.
     */
    private val _showMinibarSharedFlow: MutableSharedFlow<Unit> = MutableSharedFlow<Unit>()
    val showMinibarSharedFlow: SharedFlow<Unit> = _showMinibarSharedFlow.asSharedFlow()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    fun notifyShowMinibar() {
        coroutineScope.launch {
            _showMinibarSharedFlow.emit(Unit)
        }
    }
}
