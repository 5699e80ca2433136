/*
 * Forwards login-page exit requests to the routed AccountLoginPageHostApi. It runs the caller's
 * fallback, or returns an empty flow, when no host is registered.
 */
package com.solnodex.component.account.impl.login

import com.solnodex.component.account.api.AccountLoginPageHostApi
import com.therouter.TheRouter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

object LoginExitCoordinator {

    private val hostApi: AccountLoginPageHostApi?
        get() = TheRouter.get(AccountLoginPageHostApi::class.java)

    suspend fun exitLoginPages(fallback: () -> Unit) {
        hostApi?.exitLoginPages() ?: fallback()
    }

    val exitLoginPagesFlow: Flow<Unit>
        get() = hostApi?.exitLoginPagesFlow ?: emptyFlow()
}
