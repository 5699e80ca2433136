/*
 * Keeps the app-wide account state for a signed-in user or a guest. It wires a session store, a
 * profile service and a session coordinator together on one IO coroutine scope and exposes their
 * state flows. A login result from the coordinator goes to onLoginSuccess, which first writes the
 * in-memory session snapshot and, only if that write is accepted, stores ids, cookie and user type
 * in shared preferences and reports analytics. tryRestoreLoginState rebuilds the snapshot from
 * those preferences. Logout and account cancellation clear the preferences and the snapshot, emit
 * a logout event and start a new ensureLoginState pass.
 */
package com.solnodex.symphony.common.manager

import androidx.lifecycle.MutableLiveData
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsUserProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.profile.AccountProfileService
import com.solnodex.symphony.common.account.session.AccountSessionCoordinator
import com.solnodex.symphony.common.account.session.AccountSessionSnapshot
import com.solnodex.symphony.common.account.session.AccountSessionStore
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.utils.DeviceUtils
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean
import com.solnodex.symphony.common.utils.spClean
import com.solnodex.symphony.common.utils.spInt
import com.solnodex.symphony.common.utils.spLong
import com.solnodex.symphony.common.utils.spString
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import splitties.init.appCtx
import java.util.concurrent.CopyOnWriteArrayList

object UserController {
    /**
     * User type codes used in the snapshot and in SP_KEY_REGISTER_TYPE. 0 means no session and 1
     * means guest. isLoginUser counts any value above 0 other than 1 as a logged-in user.
     */
    const val UserType_Visitor = 1
    const val UserType_Normal = 2
    const val UserType_VIP = 3

    const val SP_KEY_USER_ID = "SP_KEY_USER_ID"
    /**
     * The stored key string differs from the constant's name, so changing the string would stop
     * existing saved cookies from being read.
     */
    const val SP_KEY_AUTH_COOKIE = "SP_KEY_TOKEN"
    const val SP_KEY_REGISTER_TYPE = "SP_KEY_REGISTER_TYPE"
    const val SP_KEY_LOGIN_TYPE = "SP_KEY_LOGIN_TYPE"
    const val SP_KEY_PHONE_NO = "SP_KEY_PHONE_NO"
    const val SP_KEY_WECHAT_OPEN_ID = "SP_KEY_WECHAT_OPEN_ID"
    const val SP_KEY_VIP_STATUS = "SP_KEY_VIP_STATUS"

    /**
     * Resolved once, from the Hilt application entry point, when this object is first initialized.
     */
    private val userApi = EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).userApi

    /**
     * A copy-on-write list lets cancelAccountClear iterate while listeners are added or removed on
     * other threads.
     */
    private val cancelAccountInters = CopyOnWriteArrayList<CancelAccountInterface>()

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    // ✅ 响应式数据流
    private val sessionStore = AccountSessionStore(coroutineScope)
    /**
     * Gets lambdas instead of a reference to this object, so it can check login state, handle
     * token expiry or force ensureLoginState(true).
     */
    private val profileService = AccountProfileService(
        coroutineScope,
        userApi,
        sessionStore,
        { isLoginUser() },
        { handleTokenExpired() },
        { ensureLoginState(true) }
    )
    /**
     * Public read-only views: user info comes from the profile service, and the session, user type
     * and cookie flows come from the session store.
     */
    val userInfoStateFlow = profileService.userInfoStateFlow
    val sessionSnapshotStateFlow = sessionStore.sessionSnapshotStateFlow
    val userTypeStateFlow = sessionStore.userTypeStateFlow
    val authCookieStateFlow = sessionStore.authCookieStateFlow

    //自定义事件
    val analyticLogin = MutableLiveData<Boolean>()

    // 会话协调器（只在内部使用）
    private val sessionCoordinator = AccountSessionCoordinator(
        coroutineScope,
        userApi,
        { sessionStore.getSessionSnapshot() },
        { isGuestLoginRequired() },
        { isLoginUser() },
        { profileService.isUserInfoRequestInProgress },
        { sessionId -> tryRestoreLoginState(sessionId) },
        { userInfo, isLogin -> onLoginSuccess(userInfo, isLogin) },
        { userInfo, isLogin, sessionId ->
            applyLoginSuccess(userInfo, isLogin, sessionId)
        },
        { clearSessionSnapshot() },
        { clearPersistedSession() }
    )

    /**
     * Backed by shared preferences, so each read and write goes to storage. These values feed
     * analyticsUserProperty.
     */
    private var loginType by spInt(SP_KEY_LOGIN_TYPE)
    private var userPhoneNo by spString(SP_KEY_PHONE_NO)
    private var userWeChatOpenId by spString(SP_KEY_WECHAT_OPEN_ID)
    private var vipStatusValue by spBoolean(SP_KEY_VIP_STATUS)

    /**
     * Built from stored values at initialization and rebuilt after each login and logout. A null
     * phone or open id becomes an empty string.
     */
    private var analyticsUserProperty =
        AnalyticsUserProperty(loginType, vipStatusValue, userPhoneNo ?: "", userWeChatOpenId ?: "")

    private fun clearPersistedSession() {
        // Removes only the three session keys. The profile preference fields are reset separately
        // in logoutDataClear.
        arrayOf(SP_KEY_USER_ID, SP_KEY_AUTH_COOKIE, SP_KEY_REGISTER_TYPE).spClean()
    }

    private fun clearSessionSnapshot() {
        sessionStore.clearSessionSnapshot()
    }

    private fun applyLoginSuccess(
        userInfo: UserInfo,
        isLogin: Boolean,
        expectedSessionId: Long? = null
    ): Boolean {
        // Writes only the in-memory snapshot. A real login is recorded as UserType_VIP (3) and a
        // guest as UserType_Visitor (1). The store's Boolean is returned, and callers treat false
        // as a stale session and stop.
        val updated = updateSessionSnapshot(
            userType = if (!isLogin) UserType_Visitor else UserType_VIP,
            authCookie = userInfo.authCookie,
            uid = userInfo.uid,
            userInfo = userInfo,
            clearUserInfo = false,
            expectedSessionId = expectedSessionId
        )
        // The login event fires only when the write was accepted and the login is not a guest
        // login.
        if (updated && isLogin) {
            analyticLogin.setSafeValue(true)
        }
        return updated
    }

    private fun updateSessionSnapshot(
        userType: Int,
        authCookie: String,
        uid: Long?,
        userInfo: UserInfo?,
        clearUserInfo: Boolean,
        expectedSessionId: Long? = null,
        bumpSessionId: Boolean = true
    ): Boolean {
        // Pass-through. bumpSessionId stays at its default of true for every caller shown.
        return sessionStore.updateSessionSnapshot(
            userType,
            authCookie,
            uid,
            userInfo,
            clearUserInfo,
            expectedSessionId,
            bumpSessionId
        )
    }

    /**
     * 数据清理
     */
    private fun logoutDataClear(isLogout: Boolean) {
        // 清除登录信息
        clearPersistedSession()
        // Resets the preference-backed profile fields, so the analytics property rebuilt below
        // holds 0, empty strings and false.
        loginType = 0
        userPhoneNo = ""
        userWeChatOpenId = ""
        vipStatusValue = false
        profileService.resetRequestState()

        clearSessionSnapshot()
        analyticsUserProperty = AnalyticsUserProperty(loginType, vipStatusValue, userPhoneNo ?: "", userWeChatOpenId ?: "")
    }

    /**
     * 登录成功处理
     */
    private fun persistLoginSuccess(userInfo: UserInfo, isLogin: Boolean) {
        // 保存登录信息
        userInfo.uid.putToSp(SP_KEY_USER_ID)
        // These three keys are exactly what tryRestoreLoginState reads back later.
        userInfo.authCookie.putToSp(SP_KEY_AUTH_COOKIE)
        (if (!isLogin) UserType_Visitor else UserType_VIP).putToSp(SP_KEY_REGISTER_TYPE)

        // 触发配置加载
        CloudConfigHelper.fetchAllConfig()

        // A null loginType is stored as 0. The VIP flag is true only when vip exists and
        // isAvailable() returns true.
        loginType = userInfo.loginType ?: 0
        userPhoneNo = userInfo.phoneCipher
        userWeChatOpenId = userInfo.weChatOpenId
        vipStatusValue = userInfo.vip?.isAvailable() == true

        analyticsUserProperty = AnalyticsUserProperty(loginType, vipStatusValue, userPhoneNo ?: "", userWeChatOpenId ?: "")
        // Real logins report through userLogin. Guest logins pass false and also record a separate
        // guest-login event.
        if (isLogin) {
            DynaAnalyticsUtils.userLogin(userInfo.uid!!.toString(), analyticsUserProperty)
        } else {
            DynaAnalyticsUtils.userLogin(userInfo.uid!!.toString(), analyticsUserProperty, false)
            trackGuestUserLogin(userInfo.uid!!.toString())
        }
    }

    suspend fun checkNeedReLoginVisitor(): Boolean {
        return sessionCoordinator.checkNeedReLoginVisitor()
    }

    /**
     * Non-suspending entry point. It and ensureLoginState both hand off directly to the
     * coordinator.
     */
    fun ensureLoginStateSync(forceReLoginGuest: Boolean = false): Boolean {
        return sessionCoordinator.ensureLoginStateSync(forceReLoginGuest)
    }

    suspend fun ensureLoginState(forceReLoginGuest: Boolean = false): Boolean {
        return sessionCoordinator.ensureLoginState(forceReLoginGuest)
    }

    fun addCancelAccountListener(inter: CancelAccountInterface) {
        // Registration is idempotent: a listener that is already present is not added twice.
        if (!cancelAccountInters.contains(inter)) {
            cancelAccountInters.add(inter)
        }
    }

    private fun cancelAccountClear(userId: String) {
        // Listeners get the user id read before handleLogout clears the session.
        cancelAccountInters.forEach {
            it.onAccountCancel(userId)
        }
    }

    /**
     * 注销
     */
    fun cancelAccount() {
        // Runs on the shared IO scope and handles each emitted ApiResult. On success, listeners
        // are notified before the local logout clearing. Loading is ignored.
        coroutineScope.launch {
            DynaNetworkClient.safeApiCall(
                { userApi.cancelAccount("什么原因都没有") }
            ).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        cancelAccountClear(getUserIdString())
                        handleLogout()
                    }
                    is ApiResult.Error -> {
                        DynaToast.show("注销失败")
                    }
                    is ApiResult.Loading -> {}
                }
            }
        }
    }

    // 检查登录状态
    fun checkLoginStatus() {
        DynaLog.d("checkLoginStatus -> 开始检查登录状态")
        // Fire-and-forget: the Boolean result of ensureLoginState is discarded.
        coroutineScope.launch {
            ensureLoginState()
        }
    }

    fun getAnalyticsUserProperty(): AnalyticsUserProperty {
        return analyticsUserProperty
    }

    fun handleAuthCookieExpired() {
        sessionCoordinator.handleAuthCookieExpired()
    }

    private fun trackGuestUserLogin(userId: String) {
        // The flag is true only when the coordinator reports this device as the current
        // guest-login device and DeviceUtils.isOaidDeviceId is set.
        DynaAnalyticsUtils.guestUserLogin(
            appCtx,
            userId,
            sessionCoordinator.isCurrentGuestLoginDevice() && DeviceUtils.isOaidDeviceId
        )
    }

    // 事件
    private val _logoutSharedFlow = MutableSharedFlow<Unit>()
    /**
     * The shared flow has no replay or buffer, so emit waits for the current subscribers, and
     * collectors that subscribe later never see a past logout.
     */
    val logoutSharedFlow = _logoutSharedFlow.asSharedFlow()

    private fun handleLogout() {
        // The clear runs synchronously before either launch, so the re-login below sees the
        // cleared session.
        logoutDataClear(true)
        coroutineScope.launch {
            try {
                // ✅ 1. 通知退出事件
                _logoutSharedFlow.emit(Unit)
            } catch (e: Exception) {
                DynaLog.e("handleLogout -> 发送退出事件失败", e)
            }
        }
        // This launch is independent of the one above, so the event emission and the re-login may
        // run in either order or at the same time.
        coroutineScope.launch {
            try {
                // ✅ 2. 重新登录
                ensureLoginState()
                DynaLog.d("handleLogout -> 游客登录预热完成")
            } catch (e: Exception) {
                DynaLog.e("handleLogout -> 游客登录预热失败", e)
            }
        }
    }

    fun logout() {
        coroutineScope.launch {
            // Only a successful server logout triggers local clearing. Any other result leaves the
            // session as it is.
            DynaNetworkClient.safeApiCall(
                { userApi.logout() }
            ).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        handleLogout()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    fun onLoginSuccess(result: UserInfo, isLogin: Boolean, expectedSessionId: Long? = null) {
        // The write is guarded by expectedSessionId when one is given. A null id is passed to the
        // store unchanged.
        val applied = applyLoginSuccess(result, isLogin, expectedSessionId)
        if (!applied) {
            DynaLog.w("onLoginSuccess -> 登录结果已过期，忽略本次状态写入")
            return
        }
        // Persisting happens only after the snapshot write was accepted, so a stale login result
        // never overwrites the stored session keys.
        persistLoginSuccess(result, isLogin)
    }

    fun removeCancelAccountListener(inter: CancelAccountInterface) {
        if (cancelAccountInters.contains(inter)) {
            cancelAccountInters.remove(inter)
        }
    }
    /**
     * 用户ID - 同时支持Flow和兼容方式
     */
    fun getUserId(): Long {
        // 优先从Flow获取，回退到同步方式
        val userInfo = userInfoStateFlow.value
        // A loaded profile wins. Otherwise the snapshot uid is used, and if that is null the
        // result is 0. For example, a restored guest with no stored uid yields 0, and
        // getUserIdString then returns "0".
        if (userInfo != null) {
            return userInfo.uid
        }
        return getSessionSnapshot().uid ?: 0L
    }

    fun getUserIdString(): String {
        return getUserId().toString()
    }

    fun getUserPhoneNoString(): Any {
        // Returns the profile phone, or the Int 0 when no profile is loaded, which is why the
        // return type is Any.
        return userInfoStateFlow.value?.phone ?: 0
    }

    fun getSessionSnapshot(): SessionSnapshot {
        // Builds a new public SessionSnapshot from the store's snapshot on each call.
        return sessionStore.getSessionSnapshot().toLegacySessionSnapshot()
    }

    fun fetchUserInfo(resultBack: ((userInfo: UserInfo?) -> Unit)? = null) {
        profileService.fetchUserInfo(resultBack = resultBack)
    }

    val vipStatus: Boolean
        get() = userInfoStateFlow.value?.vip?.isAvailable() == true

    fun isGuestLoginRequired(): Boolean {
        // Required whenever the cookie is empty or the user type is 0 or below.
        return !getSessionSnapshot().hasUsableSession
    }

    /**
     * 是否是登录用户
     * 游客登录：userType 为 1
     * 规则：userType 大于 0，且不为 1
     */
    fun isLoginUser(): Boolean {
        // Examples: userType 0 gives false, 1 gives false, and 2 or 3 gives true.
        return sessionSnapshotStateFlow.value.userType > 0 && sessionSnapshotStateFlow.value.userType != UserType_Visitor
    }

    /**
     * 是否是游客
     */
    fun isVisitor(): Boolean {
        // Also true when there is no session at all (userType 0).
        return !isLoginUser()
    }

    fun serverLogout() {
        // Acts only when a cookie is stored and the user is logged in. Guests and empty sessions
        // are ignored without a message.
        if (!SP_KEY_AUTH_COOKIE.spString().isNullOrEmpty() && !isVisitor()) {
            DynaToast.show("您的登录已到期，请重新登录")
            handleLogout()
        }
    }

    fun updateNickName(nickname: String) {
        profileService.updateNickName(nickname)
    }

    fun updateUserInfo(
        nickname: String? = null,
        avatar: String? = null,
        userIntro: String? = null,
        defaultErrorMessage: String = "修改失败, 请稍后再试",
        failCallback : (() -> Unit)? = null,
        successCallback: () -> Unit
    ) {
        profileService.updateUserInfo(
            nickname,
            avatar,
            userIntro,
            defaultErrorMessage,
            failCallback,
            successCallback
        )
    }

    // 从本地存储恢复登录状态
    private fun tryRestoreLoginState(expectedSessionId: Long): Boolean {
        // Missing preferences default to uid 0, an empty cookie and the guest type.
        val savedUserId = SP_KEY_USER_ID.spLong() ?: 0L
        val savedAuthCookie = SP_KEY_AUTH_COOKIE.spString() ?: ""
        val savedRegisterType = SP_KEY_REGISTER_TYPE.spInt() ?: UserType_Visitor

        DynaLog.d("tryRestoreLoginState -> 尝试恢复登录状态：userId=$savedUserId, registerType=$savedRegisterType")

        // Examples: type 3 with a cookie and uid 42 takes the first branch; type 1 with a cookie
        // and uid 0 takes the guest branch with a null uid; type 3 with uid 0 falls to else.
        val restored = when {
            // 已注册用户
            savedRegisterType > UserType_Visitor && savedAuthCookie.isNotEmpty() && savedUserId != 0L -> {
                DynaLog.d("tryRestoreLoginState -> 恢复正常用户登录状态")
                // clearUserInfo true drops any cached profile, which is fetched again below.
                val applied = updateSessionSnapshot(
                    userType = savedRegisterType,
                    authCookie = savedAuthCookie,
                    uid = savedUserId,
                    userInfo = null,
                    clearUserInfo = true,
                    expectedSessionId = expectedSessionId
                )
                if (!applied) {
                    DynaLog.w("tryRestoreLoginState -> 当前会话已切换，放弃恢复正常用户状态")
                    // Returns from the whole function straight away, skipping the restored
                    // assignment.
                    return false
                }

                // 异步获取详细信息，成功后触发配置加载
                val version = getSessionSnapshot().sessionId
                profileService.fetchUserInfo(version) { userInfo ->
                    userInfo?.let {
                        CloudConfigHelper.fetchAllConfig()
                    }
                }
                true
            }

            // 游客用户
            savedRegisterType == UserType_Visitor && savedAuthCookie.isNotEmpty() -> {
                DynaLog.d("tryRestoreLoginState -> 恢复游客登录状态")
                val applied = updateSessionSnapshot(
                    userType = savedRegisterType,
                    authCookie = savedAuthCookie,
                    uid = savedUserId.takeIf { it != 0L },
                    userInfo = null,
                    clearUserInfo = true,
                    expectedSessionId = expectedSessionId
                )
                if (!applied) {
                    DynaLog.w("tryRestoreLoginState -> 当前会话已切换，放弃恢复游客状态")
                    false
                } else {
                    // Uses the stored uid as it is, so the id is "0" when none was saved.
                    trackGuestUserLogin(savedUserId.toString())
                    true
                }
            }

            else -> {
                DynaLog.d("tryRestoreLoginState -> 无法恢复登录状态，需要重新登录")
                false
            }
        }
        return restored
    }

    private fun handleTokenExpired() {
        sessionCoordinator.handleTokenExpired()
    }

    /**
     * 对外暴露的Session数据（保持兼容）
     */
    data class SessionSnapshot(
        val sessionId: Long = 0L,
        val userType: Int = 0,
        val uid: Long? = null,
        val authCookie: String = ""
    ) {
        /**
         * Needs both a non-empty cookie and a positive user type. The uid is not checked.
         */
        val hasUsableSession: Boolean
            get() = authCookie.isNotEmpty() && userType > 0
    }

    private fun AccountSessionSnapshot.toLegacySessionSnapshot(): SessionSnapshot {
        // Field-by-field copy of the store snapshot into the public type.
        return SessionSnapshot(
            sessionId = sessionId,
            userType = userType,
            uid = uid,
            authCookie = authCookie
        )
    }

    const val EXTRA_RESULT_DEFAULT = "EXTRA_RESULT_DEFAULT"

}
