/*
 * Exposes NavigateRouterManager's URI navigation through the DynaUriNavigationApi interface and
 * returns its DynaRouteResult unchanged, so other modules can route.
 */
package com.solnodex.symphony.navigate

import android.content.Context
import com.solnodex.lib.router.DynaUriNavigationApi
import com.solnodex.symphony.route.core.DynaRouteResult

/**
 * [DynaUriNavigationApi] 默认实现，委托 [NavigateRouterManager]，供依赖 `:lib_router` 的模块通过 TheRouter 调用。
 */
object AppDynaUriNavigation : DynaUriNavigationApi {
    override fun navigate(context: Context, uri: String): DynaRouteResult {
        return NavigateRouterManager.navigate(context, uri)
    }
}
