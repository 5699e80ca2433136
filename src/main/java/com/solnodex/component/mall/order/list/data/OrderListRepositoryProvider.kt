/*
 * Builds a new RemoteOrderListRepository on every call, backed by an OrderListApi from
 * DynaNetworkClient, and hands it out only as the repository interface.
 */
package com.solnodex.component.mall.order.list.data

import com.solnodex.component.mall.order.list.OrderListRepository
import com.solnodex.lib.network.DynaNetworkClient

/**
 * 列表数据层入口，对外只暴露仓储接口。
 */
object OrderListRepositoryProvider {
    fun getRepository(): OrderListRepository {
        return RemoteOrderListRepository(
            api = DynaNetworkClient.createApi(OrderListApi::class.java),
        )
    }
}
