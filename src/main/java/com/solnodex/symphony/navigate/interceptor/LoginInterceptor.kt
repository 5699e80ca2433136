/*
 * A route interceptor whose intercept returns false for every request, so adding it never blocks
 * navigation.
 */
package com.solnodex.symphony.navigate.interceptor

import android.content.Context
import com.solnodex.symphony.navigate.NavigateRouterManager

/**
 * 登录拦截器
 */
class LoginInterceptor : NavigateRouterInterceptor {
    override fun intercept(context: Context, request: NavigateRouterManager.RouterRequest): Boolean {
        return false
    }
}
