/*
 * Adapts the singleton UserController to the AccountSessionAccess interface: every flow, property
 * and call is forwarded unchanged, and the properties are getters, so each read returns
 * UserController's current value. Its only state of its own is a map that wraps each
 * AccountCancelListener in a CancelAccountInterface, the type UserController accepts. The map
 * keeps that wrapper so removal can hand back the same instance that was registered.
 */
package com.solnodex.symphony.common.account.session

import androidx.lifecycle.LiveData

import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.manager.CancelAccountInterface
import com.solnodex.symphony.common.manager.UserController

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

object UserControllerAccountSessionAccess : AccountSessionAccess {
    /**
     * Keyed by the caller's listener. Keeping the adapter here is what lets
     * removeCancelAccountListener unregister the exact object that addCancelAccountListener passed
     * to UserController.
     */
    private val cancelListenerAdapters = mutableMapOf<AccountCancelListener, CancelAccountInterface>()

    override val logoutSharedFlow: SharedFlow<Unit>
        get() = UserController.logoutSharedFlow

    override val authCookieStateFlow: StateFlow<String>
        get() = UserController.authCookieStateFlow

    override val userTypeStateFlow: StateFlow<Int>
        get() = UserController.userTypeStateFlow

    override fun serverLogout() = UserController.serverLogout()

    override fun logout() = UserController.logout()

    override fun checkLoginStatus() = UserController.checkLoginStatus()

    override val isLoginUser: Boolean get() = UserController.isLoginUser()

    override fun onLoginSuccess(
        result: UserInfo,
        isLogin: Boolean,
        expectedSessionId: Long?,
    ) = UserController.onLoginSuccess(result, isLogin, expectedSessionId)

    override val isVisitor: Boolean get() = UserController.isVisitor()

    override fun addCancelAccountListener(listener: AccountCancelListener) {
        // getOrPut reuses the stored adapter when the same listener is added again, so one
        // listener always maps to one adapter instance.
        val adapter = cancelListenerAdapters.getOrPut(listener) {
            object : CancelAccountInterface {
                override fun onAccountCancel(accountId: String) = listener.onAccountCancel(accountId)
            }
        }
        UserController.addCancelAccountListener(adapter)
    }

    override fun removeCancelAccountListener(listener: AccountCancelListener) {
        // A listener that was never added, or was already removed, yields null here, and
        // UserController is not called.
        cancelListenerAdapters.remove(listener)?.let(UserController::removeCancelAccountListener)
    }

    override fun cancelAccount() = UserController.cancelAccount()

    override val isGuestLoginRequired: Boolean get() = UserController.isGuestLoginRequired()

    override fun handleAuthCookieExpired() = UserController.handleAuthCookieExpired()

    override suspend fun checkNeedReLoginVisitor() = UserController.checkNeedReLoginVisitor()

    override val accountSessionSnapshot: AccountSessionSnapshot
        get() = UserController.sessionSnapshotStateFlow.value

    override fun ensureLoginStateSync(forceReLoginGuest: Boolean): Boolean =
        UserController.ensureLoginStateSync(forceReLoginGuest)

    override val analyticLogin: LiveData<Boolean>
        get() = UserController.analyticLogin
}
