/*
 * Brings the session to a usable login state and clears it when credentials expire.
 * ensureLoginState, or its blocking wrapper, returns at once when the injected checks say no guest
 * login is needed. Otherwise it serializes on a mutex and runs one login Deferred, which first
 * tries to restore local state and then calls the visitor login API. The outcome is written on the
 * main dispatcher through injected callbacks, guarded by the session id read before the request.
 * Volatile fields hold the in-flight operation, the failure count and the device ids.
 */
package com.solnodex.symphony.common.account.session

import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.utils.DeviceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 统一维护登录恢复、游客登录和失效处理逻辑。
 */
class AccountSessionCoordinator(
    private val coroutineScope: CoroutineScope,
    private val userApi: DynaUserApi,
    private val getSessionSnapshot: () -> AccountSessionSnapshot,
    private val isGuestLoginRequired: () -> Boolean,
    private val isLoginUser: () -> Boolean,
    private val isUserInfoRequestInProgress: () -> Boolean,
    private val tryRestoreLoginState: (Long) -> Boolean,
    private val onLoginSuccess: (UserInfo, Boolean) -> Unit,
    private val applyLoginSuccess: (UserInfo, Boolean, Long) -> Boolean,
    private val clearSessionSnapshot: () -> Unit,
    private val clearPersistedSession: () -> Unit,
) {

    /**
     * Held until the login operation finishes, so concurrent callers queue here and then re-check
     * state once the first login is done.
     */
    private val guestLoginMutex = Mutex()

    /**
     * Assigned under the mutex and set back to null in performLoginOperation's finally block.
     */
    @Volatile
    private var currentLoginOperation: Deferred<Boolean>? = null

    @Volatile
    private var guestLoginInProgress = false

    /**
     * Reset to 0 on each successful visitor login and incremented once per API error.
     */
    @Volatile
    private var guestLoginFailureCount = 0

    /**
     * Device id of the last successful visitor login, compared with the current device id by
     * checkNeedReLoginVisitor and isCurrentGuestLoginDevice.
     */
    @Volatile
    private var visitorLoginDeviceId = ""

    @Volatile
    private var lastGuestLoginDeviceId = ""

    /**
     * 作用：确保存在有效登录状态，必要时执行游客登录；并发调用共享同一次登录操作。
     * 参数：forceReLoginGuest 是否强制重新登录游客；默认值为 false。
     * 返回值：Boolean 类型结果；为 true 表示已有或已获得有效登录状态，为 false 表示登录失败。
     * 注意事项：方法当前被 suspend 修饰，调用时需要运行在协程或挂起函数上下文中。
     */
    suspend fun ensureLoginState(forceReLoginGuest: Boolean = false): Boolean {
        val startTime = System.currentTimeMillis()
        val snapshot = getSessionSnapshot()
        val currentAuthCookie = snapshot.authCookie
        val currentUserType = snapshot.userType
        val currentSessionId = snapshot.sessionId
        val isUserInfoRequesting = isUserInfoRequestInProgress()
        val hasCurrentOperation = currentLoginOperation != null

        DynaLog.d(
            "ensureLoginState -> 开始执行，当前状态: authCookie=${currentAuthCookie.isNotEmpty()}, userType=${currentUserType}, sessionId=${currentSessionId}, userInfoRequesting=$isUserInfoRequesting, hasCurrentOperation=$hasCurrentOperation",
        )

        // Lock-free fast path: no suspension when the session is already valid and no forced
        // re-login was requested.
        if (!isGuestLoginRequired() && !forceReLoginGuest) {
            DynaLog.d("ensureLoginState -> 快速检查通过，已有有效登录状态，耗时${System.currentTimeMillis() - startTime}ms")
            return true
        }

        guestLoginMutex.withLock {
            // Checked again under the lock because a caller that held the mutex before may already
            // have completed a login.
            if (!isGuestLoginRequired() && !forceReLoginGuest) {
                DynaLog.d("ensureLoginState -> 锁内检查通过，已有有效登录状态，耗时${System.currentTimeMillis() - startTime}ms")
                return true
            }

            currentLoginOperation?.let { existingOperation ->
                DynaLog.d("ensureLoginState -> 发现正在进行的登录操作，等待其完成")
                val result = existingOperation.await()
                DynaLog.d(
                    "ensureLoginState -> 等待的登录操作完成，结果: $result，总耗时${System.currentTimeMillis() - startTime}ms",
                )
                return result
            }

            // A lazy start lets the field be assigned before the body runs, so the finally block
            // that nulls the field cannot run first. The async belongs to coroutineScope, so
            // cancelling this caller does not cancel the login.
            val operation = coroutineScope.async(start = CoroutineStart.LAZY) {
                performLoginOperation(forceReLoginGuest)
            }
            currentLoginOperation = operation
            operation.start()
            DynaLog.d("ensureLoginState -> 创建新的登录操作，开始执行")

            val result = operation.await()
            DynaLog.d(
                "ensureLoginState -> 登录操作完成，结果: $result，总耗时${System.currentTimeMillis() - startTime}ms",
            )
            return result
        }
    }

    /**
     * 作用：先尝试恢复本地登录状态，不满足条件时执行游客登录。
     * 参数：forceReLoginGuest 是否强制重新登录游客；类型为 Boolean。
     * 返回值：Boolean 类型结果；为 true 表示登录成功，为 false 表示失败或发生异常。
     * 注意事项：方法当前被 suspend 修饰，调用时需要运行在协程或挂起函数上下文中。
     */
    private suspend fun performLoginOperation(forceReLoginGuest: Boolean): Boolean {
        var result = false
        return try {
            guestLoginInProgress = true
            DynaLog.d("performLoginOperation -> 开始执行登录流程")

            // If forceReLoginGuest is true and the restored session is not a login user, for
            // example a guest, the code falls through to a fresh visitor login. Otherwise a
            // successful restore ends here with true.
            if (tryRestoreLoginState(getSessionSnapshot().sessionId)) {
                DynaLog.d("performLoginOperation -> 成功恢复本地登录状态")
                if (isLoginUser() || !forceReLoginGuest) {
                    return true
                }
            }

            // The snapshot is read again because tryRestoreLoginState may have changed it.
            result = visitorLogin(getSessionSnapshot().sessionId)
            DynaLog.d("performLoginOperation -> 游客登录${if (result) "成功" else "失败"}")

            result
        } catch (e: Exception) {
            DynaLog.e("performLoginOperation -> 执行过程中发生异常", e)
            false
        } finally {
            guestLoginInProgress = false
            currentLoginOperation = null
            DynaLog.d("performLoginOperation -> 清理登录状态和共享变量")
        }
    }

    /**
     * 作用：请求游客登录接口，并在主线程写入登录结果。
     * 参数：expectedSessionId 期望写入的登录会话 ID；类型为 Long。
     * 返回值：Boolean 类型结果；为 true 表示结果已写入或已不再需要游客登录，为 false 表示失败。
     * 注意事项：方法当前被 suspend 修饰，调用时需要运行在协程或挂起函数上下文中。
     */
    private suspend fun visitorLogin(expectedSessionId: Long): Boolean {
        // Captured before the request, so the id recorded on success is the one that was current
        // when the call was made.
        val currentDeviceId = DeviceUtils.getDeviceId()
        var success = false

        // success stays false unless a Success emission arrives, so emissions that are neither
        // Success nor Error leave the result unchanged.
        DynaNetworkClient.safeApiCall({
            userApi.visitorLogin()
        }).collect { result ->
            when (result) {
                is ApiResult.Success -> {
                    visitorLoginDeviceId = currentDeviceId
                    lastGuestLoginDeviceId = currentDeviceId
                    guestLoginFailureCount = 0
                    var applied = false
                    // onLoginSuccess runs even when applyLoginSuccess later rejects the result as
                    // stale for expectedSessionId.
                    withContext(Dispatchers.Main) {
                        onLoginSuccess(result.data, false)
                        applied = applyLoginSuccess(result.data, false, expectedSessionId)
                        if (!applied) {
                            DynaLog.w("visitorLogin -> 游客登录结果已过期，丢弃本次写入")
                        }
                    }
                    // A stale write still counts as success when the session no longer needs a
                    // guest login, for example because another path logged in meanwhile.
                    success = applied || !isGuestLoginRequired()
                }

                is ApiResult.Error -> {
                    DynaLog.e("visitorLogin error: ${result.exception}")
                    guestLoginFailureCount++
                }

                else -> {}
            }
        }

        return success
    }

    /**
     * Returns true without a network call when the last visitor login used this device id.
     * Otherwise it forces a guest re-login.
     */
    suspend fun checkNeedReLoginVisitor(): Boolean {
        return if (visitorLoginDeviceId == DeviceUtils.getDeviceId()) {
            true
        } else {
            ensureLoginState(true)
        }
    }

    /**
     * 作用：以阻塞方式调用 ensureLoginState，超时时间为 10 秒。
     * 参数：forceReLoginGuest 是否强制重新登录游客；默认值为 false。
     * 返回值：Boolean 类型结果；为 true 表示已有或已获得有效登录状态，为 false 表示失败或超时。
     */
    fun ensureLoginStateSync(forceReLoginGuest: Boolean = false): Boolean {
        // Same fast path as ensureLoginState, so the calling thread is not blocked when no login
        // is needed.
        if (!isGuestLoginRequired() && !forceReLoginGuest) {
            return true
        }

        return try {
            // Blocks the calling thread. After 10000 ms the timeout throws, the catch below
            // returns false, and the login Deferred keeps running in coroutineScope.
            runBlocking(Dispatchers.IO) {
                withTimeout(10000L) {
                    ensureLoginState(forceReLoginGuest)
                }
            }
        } catch (e: Exception) {
            DynaLog.e("ensureLoginStateSync failed", e)
            false
        }
    }

    /**
     * 作用：authCookie 过期时清除会话快照和持久化会话；authCookie 为空时不处理。
     * 参数：无。
     * 返回值：无返回值。
     */
    fun handleAuthCookieExpired() {
        // An empty authCookie means there is nothing to expire, so the stored session is left
        // untouched.
        if (getSessionSnapshot().authCookie.isEmpty()) {
            return
        }

        clearSessionSnapshot()
        clearPersistedSession()
        DynaLog.d("handleAuthCookieExpired -> 已清除过期的 authCookie")
    }

    /**
     * 作用：token 过期时清除会话快照和持久化会话。
     * 参数：无。
     * 返回值：无返回值。
     */
    fun handleTokenExpired() {
        // Clears both stores unconditionally, unlike handleAuthCookieExpired.
        clearSessionSnapshot()
        clearPersistedSession()
    }

    /**
     * 作用：判断游客登录所用的设备 ID 是否为当前设备。
     * 参数：无。
     * 返回值：Boolean 类型结果；为 true 表示是当前设备。
     */
    fun isCurrentGuestLoginDevice(): Boolean {
        // Uses the same comparison as checkNeedReLoginVisitor but never triggers a login.
        return visitorLoginDeviceId == DeviceUtils.getDeviceId()
    }
}
