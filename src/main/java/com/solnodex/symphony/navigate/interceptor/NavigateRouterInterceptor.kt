package com.solnodex.symphony.navigate.interceptor

import android.content.Context
import com.solnodex.symphony.navigate.NavigateRouterManager

/**
 * 路由拦截器接口
 */
interface NavigateRouterInterceptor {
    /**
     * 拦截路由
     * @param context 上下文
     * @param request 路由请求
     * @return true 表示拦截，false 表示继续
     */
    fun intercept(context: Context, request: NavigateRouterManager.RouterRequest): Boolean
}
