/*
 * Process-wide account event bus: any code in the module emits through emit, and collectors read
 * the read-only events flow.
 */
package com.solnodex.component.account.impl

import com.solnodex.component.account.api.AccountEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal object AccountEventCenter {
    private val _events = MutableSharedFlow<AccountEvent>(
        extraBufferCapacity = 64
    )

    val events: SharedFlow<AccountEvent> = _events.asSharedFlow()

    fun emit(event: AccountEvent) {
        // tryEmit never suspends; with no replay, an event sent while nobody collects is not kept,
        // and when the 64-slot buffer is full it returns false and the event is not delivered.
        _events.tryEmit(event)
    }
}
