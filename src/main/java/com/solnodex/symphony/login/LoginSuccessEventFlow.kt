/*
 * Process-wide login-success signal; with no replay, emits made while nobody collects are dropped.
 */
package com.solnodex.symphony.login

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

object LoginSuccessEventFlow {

    private val _loginSuccessEvent = MutableSharedFlow<Unit>()
    val loginSuccessEvent: Flow<Unit> = _loginSuccessEvent

    suspend fun onLoginSuccess() {
        _loginSuccessEvent.emit(Unit)
    }
}
