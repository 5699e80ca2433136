/*
 * Closed set of account events carried on AccountLifecycleApi.events, so a when over them can
 * cover every case.
 */
package com.solnodex.component.account.api

import com.solnodex.symphony.common.account.profile.AccountProfileSnapshot
import com.solnodex.symphony.common.account.session.AccountSessionSnapshot

sealed class AccountEvent {
    data class SessionChanged(
        val snapshot: AccountSessionSnapshot,
    ) : AccountEvent()

    /**
     * The snapshot is nullable here, unlike in SessionChanged.
     */
    data class ProfileChanged(
        val snapshot: AccountProfileSnapshot?,
    ) : AccountEvent()

    object Logout : AccountEvent()

    /**
     * Names the failed action, and message and throwable both default to null.
     */
    data class Error(
        val action: String,
        val message: String? = null,
        val throwable: Throwable? = null,
    ) : AccountEvent()
}
