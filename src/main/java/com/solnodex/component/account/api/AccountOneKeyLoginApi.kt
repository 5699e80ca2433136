package com.solnodex.component.account.api

import android.content.Context
import kotlinx.coroutines.flow.StateFlow

/**
 * 账号组件内部一键登录接口。
 */
interface AccountOneKeyLoginApi {

    /**
     * 一键登录状态流。
     */
    val loginStateFlow: StateFlow<AccountOneKeyLoginState>

    /**
     * 初始化一键登录 SDK。
     */
    fun initSdk()

    /**
     * 初始化一键登录生命周期。
     */
    fun initLifecycle()

    /**
     * 判断当前是否可以唤起一键登录页面。
     *
     * @return 当前可用时返回 `true`。
     */
    fun checkEnvironmentAvailable(): Boolean

    /**
     * 启动一键登录流程。
     *
     * @param context 当前页面上下文。
     * @param timeoutMillis 超时时长，单位毫秒。
     */
    fun startOneKeyLogin(
        context: Context,
        timeoutMillis: Int = DEFAULT_TIMEOUT_MILLIS
    )

    /**
     * 判断当前是否正在展示一键登录页面。
     *
     * @return 一键登录页面展示中返回 `true`。
     */
    val isLoginPageShowing: Boolean

    /**
     * 主动关闭一键登录页面。
     */
    fun quitLoginPage()

    /**
     * 重置一键登录状态。
     */
    fun resetState()

    /**
     * 释放一键登录相关资源。
     */
    fun release()

    /**
     * Supplies the default timeout for startOneKeyLogin when callers omit timeoutMillis. The value
     * is 5_000 ms, which is 5 seconds. Being a const Int here lets the interface use it as a
     * default argument.
     */
    companion object {
        /**
         * 一键登录默认超时时间。
         */
        const val DEFAULT_TIMEOUT_MILLIS = 5_000
    }
}
