/*
 * Session contract that exposes login state as a snapshot and a StateFlow, plus a SharedFlow of
 * logout signals, with calls to sync, check and react to an expired auth cookie.
 */
package com.solnodex.component.account.api

import com.solnodex.symphony.common.account.session.AccountSessionSnapshot
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface AccountSessionApi {
    val sessionSnapshot: AccountSessionSnapshot
    val sessionState: StateFlow<AccountSessionSnapshot>
    val logoutEvents: SharedFlow<Unit>

    val isLoginUser: Boolean
    val isVisitor: Boolean
    val isGuestLoginRequired: Boolean

    fun ensureLoginStateSync(forceReLoginGuest: Boolean = false): Boolean
    fun checkLoginStatus()

    fun handleAuthCookieExpired()
}
