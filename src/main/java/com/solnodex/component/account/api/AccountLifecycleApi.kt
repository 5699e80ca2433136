/*
 * Contract for ending a session by cancellation, local logout or server logout. It also registers
 * cancel listeners and exposes a shared AccountEvent stream.
 */
package com.solnodex.component.account.api

import com.solnodex.symphony.common.account.session.AccountCancelListener
import kotlinx.coroutines.flow.SharedFlow

interface AccountLifecycleApi {
    fun cancelAccount()
    fun logout()
    fun serverLogout()

    fun addCancelAccountListener(listener: AccountCancelListener)
    fun removeCancelAccountListener(listener: AccountCancelListener)

    val events: SharedFlow<AccountEvent>
}
