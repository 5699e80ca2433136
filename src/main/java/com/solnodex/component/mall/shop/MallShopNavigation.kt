/*
 * Models the outward navigation and dialog requests of the mall shop page as one sealed hierarchy,
 * so a handler can match every case exhaustively; the publish, sort and filter requests each carry
 * a default message used when they cannot be served.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.bridge.MallShopFilterState
import com.solnodex.component.mall.bridge.MallShopSortMode
import com.solnodex.symphony.route.core.DynaRouteRequest

/**
 * 商城首页的外部跳转/弹层请求。
 */
sealed class MallShopNavigation {
    data class PublishFromShop(
        val source: String,
        val unavailableMessage: String = "商城组件暂不可用"
    ) : MallShopNavigation()

    data class SortDialog(
        val selected: MallShopSortMode,
        val unavailableMessage: String = "筛选排序暂不可用"
    ) : MallShopNavigation()

    data class FilterDialog(
        val options: MallShopFilterOptions,
        val selected: MallShopFilterState,
        val unavailableMessage: String = "筛选排序暂不可用"
    ) : MallShopNavigation()

    /**
     * 进入商品详情页的路由请求。
     */
    data class ProductDetail(val route: DynaRouteRequest) : MallShopNavigation()

    /**
     * 进入商品编辑页的路由请求。
     */
    data class ProductEditor(val route: DynaRouteRequest) : MallShopNavigation()
}
