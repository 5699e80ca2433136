package com.solnodex.component.account.api

import android.app.Activity

/**
 * 一键登录宿主能力接口。
 */
interface AccountOneKeyLoginHostApi {
    /**
     * 一键登录配置。
     */
    val oneKeyLoginConfig: AccountOneKeyLoginConfig

    /**
     * 当前宿主页面。
     */
    val currentActivity: Activity

    /**
     * 一键登录页面恢复前台。
     */
    fun onOneKeyLoginPageResumed()

    /**
     * 一键登录页面进入后台。
     */
    fun onOneKeyLoginPagePaused()
}
