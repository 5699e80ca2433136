package com.solnodex.component.mall.order.list

import com.solnodex.symphony.route.contract.mall.MallOrderListRoute

/** Names of the order-list route's parameters, as the route contract writes them. */
internal object MallRouteContract {
    const val ParamOrderRole = MallOrderListRoute.KEY_ROLE
    const val ParamInitialTab = MallOrderListRoute.KEY_INITIAL_TAB
    const val ParamSource = MallOrderListRoute.KEY_SOURCE
}
