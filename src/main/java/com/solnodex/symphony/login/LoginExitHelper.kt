/*
 * Process-wide signal telling login pages to close; with no subscriber, an emission is simply
 * dropped.
 */
package com.solnodex.symphony.login

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

object LoginExitHelper {
    private val _exitLoginPagesFlow = MutableSharedFlow<Unit>()
    val exitLoginPagesFlow: Flow<Unit> = _exitLoginPagesFlow

    suspend fun exitLoginPages() {
        _exitLoginPagesFlow.emit(Unit)
    }
}
