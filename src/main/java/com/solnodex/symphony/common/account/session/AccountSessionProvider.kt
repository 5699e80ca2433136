/*
 * A static entry point that forwards every property and call to the session access held by
 * AccountAccessRegistry. Nothing is cached or added here. Each property read and each call looks
 * up the registry again, so whatever implementation the registry returns at that moment answers.
 * Callers get one fixed import path while the implementation stays behind the interface.
 */
package com.solnodex.symphony.common.account.session

import androidx.lifecycle.LiveData
import com.solnodex.symphony.common.account.AccountAccessRegistry
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

object AccountSessionProvider {
    /**
     * This is a getter, not a stored val, so the registry is read on every access rather than once
     * when the object is first initialised.
     */
    private val sessionAccess: AccountSessionAccess
        get() = AccountAccessRegistry.sessionAccess

    val analyticLogin: LiveData<Boolean>
        get() = sessionAccess.analyticLogin

    val authCookieStateFlow: StateFlow<String>
        get() = sessionAccess.authCookieStateFlow

    val userTypeStateFlow: StateFlow<Int>
        get() = sessionAccess.userTypeStateFlow

    val logoutSharedFlow: SharedFlow<Unit>
        get() = sessionAccess.logoutSharedFlow

    val isVisitor: Boolean
        get() = sessionAccess.isVisitor

    val isLoginUser: Boolean
        get() = sessionAccess.isLoginUser

    val isGuestLoginRequired: Boolean
        get() = sessionAccess.isGuestLoginRequired

    val accountSessionSnapshot: AccountSessionSnapshot
        get() = sessionAccess.accountSessionSnapshot

    /**
     * Suspends for as long as the implementation does; the wrapper adds no dispatcher switch of
     * its own.
     */
    suspend fun checkNeedReLoginVisitor(): Boolean {
        return sessionAccess.checkNeedReLoginVisitor()
    }

    fun ensureLoginStateSync(forceReLoginGuest: Boolean = false): Boolean {
        return sessionAccess.ensureLoginStateSync(forceReLoginGuest)
    }

    fun checkLoginStatus() {
        sessionAccess.checkLoginStatus()
    }

    fun onLoginSuccess(
        result: UserInfo,
        isLogin: Boolean,
        expectedSessionId: Long? = null
    ) {
        sessionAccess.onLoginSuccess(result, isLogin, expectedSessionId)
    }

    fun handleAuthCookieExpired() {
        sessionAccess.handleAuthCookieExpired()
    }

    fun addCancelAccountListener(listener: AccountCancelListener) {
        sessionAccess.addCancelAccountListener(listener)
    }

    fun removeCancelAccountListener(listener: AccountCancelListener) {
        sessionAccess.removeCancelAccountListener(listener)
    }

    fun cancelAccount() {
        sessionAccess.cancelAccount()
    }

    fun logout() {
        sessionAccess.logout()
    }

    fun serverLogout() {
        sessionAccess.serverLogout()
    }
}
