/*
 * Fetches the current user's profile from the user API and writes it into the shared session
 * store, and sends profile edits to the same API. Both network paths run in the injected coroutine
 * scope, collect a flow of Loading, Success and Error results, and invoke callbacks on the main
 * thread. A volatile flag blocks overlapping profile fetches: it is set before launch and cleared
 * on success, on error or by resetRequestState. A session id captured at call time lets a late
 * response be dropped if the session changed in the meantime.
 */
package com.solnodex.symphony.common.account.profile

import android.app.ActivityManager
import android.content.Context
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.session.AccountSessionStore
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import splitties.init.appCtx

/**
 * isLoginUser decides which expiry callback runs on error, and onGuestTokenExpired is suspend, so
 * it runs inside the collecting coroutine.
 */
internal class AccountProfileService(
    private val coroutineScope: CoroutineScope,
    private val userApi: DynaUserApi,
    private val sessionStore: AccountSessionStore,
    private val isLoginUser: () -> Boolean,
    private val onTokenExpired: () -> Unit,
    private val onGuestTokenExpired: suspend () -> Unit
) {

    /**
     * 用户信息请求是否正在进行中
     */
    @Volatile
    var isUserInfoRequestInProgress = false
        /**
         * Only this class writes the flag, and outside callers can clear it only through
         * resetRequestState.
         */
        private set

    /**
     * 用户信息
     */
    val userInfoStateFlow: StateFlow<UserInfo?> = sessionStore.userInfoStateFlow

    /**
     * 获取当前进程名称
     */
    private fun getCurrentProcessName(): String? {
        // Scans the running processes for the entry whose pid matches this process and returns
        // null when none does; the result feeds only the success log line.
        val pid = android.os.Process.myPid()
        val manager: ActivityManager =
            appCtx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * The default is read when the call is made, so a caller that passes nothing pins the session
     * that is current at that moment.
     */
    fun fetchUserInfo(
        expectedSessionId: Long = sessionStore.getSessionSnapshot().sessionId,
        resultBack: ((UserInfo?) -> Unit)? = null
    ) {
        // 没有 authCookie 时回调 null 并返回
        if (sessionStore.getSessionSnapshot().authCookie.isEmpty()) {
            // With an empty cookie the callback still gets null on the main thread, but no request
            // is made and the flag is left unchanged.
            coroutineScope.launch {
                withContext(Dispatchers.Main) {
                    resultBack?.invoke(null)
                }
            }
            return
        }
        // 如果请求已在进行中，则直接返回
        if (isUserInfoRequestInProgress) {
            // A skipped call never invokes its resultBack, so callers get no answer from it.
            DynaLog.d("requestUserInfo -> 用户信息请求已在进行中，跳过重复请求")
            return
        }

        // The flag is set before launching, so a second call that arrives before the coroutine
        // starts is already blocked.
        isUserInfoRequestInProgress = true
        coroutineScope.launch {
            DynaNetworkClient.safeApiCall({ userApi.getUserInfo() }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        isUserInfoRequestInProgress = false

                        // The callback gets the data even when the session check below discards
                        // it.
                        withContext(Dispatchers.Main) {
                            resultBack?.invoke(result.data)
                        }

                        // For example, a fetch started with sessionId 5 stores nothing if the id
                        // has moved to 6 before the response arrives.
                        if (sessionStore.getSessionSnapshot().sessionId != expectedSessionId) {
                            DynaLog.d("requestUserInfo -> 会话版本已变化，丢弃本次用户信息结果")
                            return@collect
                        }

                        val sessionSnapshot = sessionStore.getSessionSnapshot()
                        sessionStore.updateSessionSnapshot(
                            userType = sessionSnapshot.userType,
                            authCookie = sessionSnapshot.authCookie,
                            uid = result.data.uid,
                            userInfo = result.data.copy(authCookie = sessionSnapshot.authCookie),
                            clearUserInfo = false,
                            expectedSessionId = expectedSessionId,
                            bumpSessionId = false
                        )
                        DynaLog.d(
                            "requestUserInfo -> 用户信息更新成功, ProcessName=${getCurrentProcessName()}, ${android.os.Process.myPid()}"
                        )
                    }

                    is ApiResult.Error -> {
                        DynaLog.w(
                            "requestUserInfo -> API调用失败: code=${result.exception.code}, message=${result.exception.message}"
                        )
                        // Only this error code starts expiry handling. Any other error just logs
                        // and returns null.
                        if (result.exception.code == "B00003") {
                            if (isLoginUser()) {
                                onTokenExpired()
                            } else {
                                DynaLog.d("requestUserInfo -> 游客 token 过期，尝试重新登录")
                                onGuestTokenExpired()
                            }
                        }

                        withContext(Dispatchers.Main) {
                            resultBack?.invoke(null)
                        }

                        // The flag clears only after the expiry callback and resultBack finish, so
                        // a fetch started from inside either of them is skipped.
                        isUserInfoRequestInProgress = false
                    }

                    is ApiResult.Loading -> {
                        // Loading sets the flag again, so it stays true until Success or Error
                        // arrives.
                        isUserInfoRequestInProgress = true
                        DynaLog.d("requestUserInfo -> 正在请求用户信息...")
                    }
                }
            }
        }
    }

    /**
     * 重置请求状态
     */
    fun resetRequestState() {
        // An in-flight fetch still writes the flag when its own result comes in.
        isUserInfoRequestInProgress = false
    }

    /**
     * 更新用户昵称
     * @param nickname 新昵称
     */
    fun updateNickName(nickname: String) {
        // Updates only the session store and makes no network call.
        sessionStore.updateNickName(nickname)
    }

    /**
     * @param nickname 昵称
     * @param avatar 头像
     * @param userIntro 简介
     * @param defaultErrorMessage 默认错误提示文字
     * @param failCallback 失败回调
     * @param successCallback 成功回调
     */
    fun updateUserInfo(
        nickname: String? = null,
        avatar: String? = null,
        userIntro: String? = null,
        defaultErrorMessage: String = "修改失败, 请稍后再试",
        failCallback: (() -> Unit)? = null,
        successCallback: () -> Unit
    ) {
        // There is no in-progress guard here, so concurrent edits each send their own request.
        coroutineScope.launch {
            DynaNetworkClient.safeApiCall({
                userApi.updateUserInfo(
                    nickname, avatar = avatar, userIntro = userIntro
                )
            }).collect { updateResult ->
                when (updateResult) {
                    is ApiResult.Success -> {
                        withContext(Dispatchers.Main) {
                            successCallback.invoke()
                        }
                    }

                    is ApiResult.Error -> {
                        // Shows the server message, or defaultErrorMessage when that message is
                        // empty. The toast is not switched to the main thread, unlike the
                        // callbacks.
                        DynaToast.show(updateResult.exception.message.ifEmpty { defaultErrorMessage })

                        withContext(Dispatchers.Main) {
                            failCallback?.invoke()
                        }
                    }

                    is ApiResult.Loading -> {
                        DynaLog.d("updateUserInfo -> 加载中")
                    }
                }
            }
        }
    }
}
