/*
 * Keeps the account session from AccountSessionProvider as a StateFlow and forwards the other
 * queries and commands straight to that provider. On construction, a coroutine on the default
 * dispatcher watches the provider's user-type and auth-cookie flows. Each time either one emits,
 * it reads a fresh snapshot, stores it in sessionState and sends a SessionChanged event through
 * AccountEventCenter. The getter properties query the provider on every access, so they may differ
 * from sessionState until the collector has run.
 */
package com.solnodex.component.account.impl

import com.solnodex.component.account.api.AccountEvent
import com.solnodex.component.account.api.AccountSessionApi
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.account.session.AccountSessionSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class AccountSessionServiceImpl : AccountSessionApi {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Starts with the provider's current snapshot, so collectors see a value before either source
     * flow emits.
     */
    private val _sessionState = MutableStateFlow(AccountSessionProvider.accountSessionSnapshot)

    override val sessionState: StateFlow<AccountSessionSnapshot> = _sessionState.asStateFlow()

    init {
        scope.launch {
            // combine waits until both flows have emitted once, then runs again on each emission
            // from either. The emitted values are ignored and the snapshot is read again from the
            // provider.
            combine(
                AccountSessionProvider.userTypeStateFlow,
                AccountSessionProvider.authCookieStateFlow
            ) { _, _ ->
                AccountSessionProvider.accountSessionSnapshot
            }.collect { snapshot ->
                _sessionState.value = snapshot
                // The state is updated before the event is sent, so handlers that read
                // sessionState see the new snapshot.
                AccountEventCenter.emit(AccountEvent.SessionChanged(snapshot))
            }
        }
    }

    override fun checkLoginStatus() {
        AccountSessionProvider.checkLoginStatus()
    }

    override fun ensureLoginStateSync(forceReLoginGuest: Boolean): Boolean {
        return AccountSessionProvider.ensureLoginStateSync(forceReLoginGuest)
    }

    override val logoutEvents: SharedFlow<Unit>
        get() = AccountSessionProvider.logoutSharedFlow

    override val sessionSnapshot: AccountSessionSnapshot
        get() = AccountSessionProvider.accountSessionSnapshot

    override fun handleAuthCookieExpired() {
        AccountSessionProvider.handleAuthCookieExpired()
    }

    override val isGuestLoginRequired: Boolean
        get() = AccountSessionProvider.isGuestLoginRequired

    override val isLoginUser: Boolean
        get() = AccountSessionProvider.isLoginUser

    override val isVisitor: Boolean
        get() = AccountSessionProvider.isVisitor
}
