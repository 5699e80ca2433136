/*
 * Lifecycle service that forwards logout, server logout, account cancellation and cancel-listener
 * registration to AccountSessionProvider; each of the three session-ending calls then emits
 * AccountEvent.Logout on AccountEventCenter, whose flow events exposes.
 */
package com.solnodex.component.account.impl

import com.solnodex.component.account.api.AccountEvent
import com.solnodex.component.account.api.AccountLifecycleApi
import com.solnodex.symphony.common.account.session.AccountCancelListener
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import kotlinx.coroutines.flow.SharedFlow

internal class AccountLifecycleServiceImpl : AccountLifecycleApi {
    override val events: SharedFlow<AccountEvent> = AccountEventCenter.events

    /**
     * The provider call runs before the event, so Logout is emitted only if that call returns
     * without throwing.
     */
    override fun logout() {
        AccountSessionProvider.logout()
        AccountEventCenter.emit(AccountEvent.Logout)
    }

    override fun serverLogout() {
        AccountSessionProvider.serverLogout()
        AccountEventCenter.emit(AccountEvent.Logout)
    }

    /**
     * Listeners are held by the provider, not by this class.
     */
    override fun addCancelAccountListener(listener: AccountCancelListener) {
        AccountSessionProvider.addCancelAccountListener(listener)
    }

    override fun removeCancelAccountListener(listener: AccountCancelListener) {
        AccountSessionProvider.removeCancelAccountListener(listener)
    }

    override fun cancelAccount() {
        AccountSessionProvider.cancelAccount()
        AccountEventCenter.emit(AccountEvent.Logout)
    }
}
