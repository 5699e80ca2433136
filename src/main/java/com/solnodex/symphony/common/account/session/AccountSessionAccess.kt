/*
 * Contract for reading and changing the account session: observable login, cookie, user-type and
 * logout streams, current flags and a snapshot, plus login, cookie expiry, logout and
 * account-cancel operations with listener registration.
 */
package com.solnodex.symphony.common.account.session

import androidx.lifecycle.LiveData
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface AccountSessionAccess {
    val analyticLogin: LiveData<Boolean>
    val authCookieStateFlow: StateFlow<String>
    val userTypeStateFlow: StateFlow<Int>
    val logoutSharedFlow: SharedFlow<Unit>
    val isVisitor: Boolean
    val isLoginUser: Boolean
    val isGuestLoginRequired: Boolean
    val accountSessionSnapshot: AccountSessionSnapshot

    suspend fun checkNeedReLoginVisitor(): Boolean
    fun ensureLoginStateSync(forceReLoginGuest: Boolean = false): Boolean
    fun checkLoginStatus()
    fun onLoginSuccess(
        result: UserInfo,
        isLogin: Boolean,
        expectedSessionId: Long? = null
    )

    fun handleAuthCookieExpired()

    /**
     * Registered listeners receive an account id through AccountCancelListener.onAccountCancel.
     */
    fun addCancelAccountListener(listener: AccountCancelListener)

    fun removeCancelAccountListener(listener: AccountCancelListener)

    fun cancelAccount()

    fun logout()

    fun serverLogout()
}
