/*
 * Maps order-list repository calls onto OrderListApi and turns each DefaultResponse into a domain
 * result or an OrderListRemoteException. Every network path goes through the private generic
 * execute. It runs the call inside DynaNetworkClient.safeApiCall, takes the last emitted
 * ApiResult, checks for cancellation, and then unwraps the data or rethrows the error. The public
 * loaders turn the role and tab enums into wire values. The public execute routes each
 * OrderOperation to the cancel, delete or action endpoint. Blank order numbers and unsupported
 * operations fail locally with LOCAL_INVALID_REQUEST before any request is sent.
 */
package com.solnodex.component.mall.order.list.data

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.order.list.OrderActionResult
import com.solnodex.component.mall.order.list.OrderItem
import com.solnodex.component.mall.order.list.OrderListRemoteException
import com.solnodex.component.mall.order.list.OrderListRepository
import com.solnodex.component.mall.order.list.OrderOperation
import com.solnodex.component.mall.order.list.OrderPage
import com.solnodex.component.mall.order.list.OrderStatusCount
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.lib.network.model.DefaultResponse

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.last

/**
 * 远端订单仓库实现。
 *
 * ## 职责
 * - 将 DTO 响应映射为领域模型（[OrderPage]、[OrderStatusCount]、[OrderActionResult]）。
 * - **双枚举转换**：[IMallService.OrderRole.wireValue] / [IMallService.OrderTab.statusWireValue]
 *   在此层展开为服务端参数。
 * - **操作路由**：[execute] 按 [OrderOperation] 将请求分发至对应 API。
 *   危险操作（删除、取消、关闭）直接走 [DefaultResponse] 成功判定，不解析数据体。
 *
 * ## 不支持操作
 * [OrderOperation.REFUND_ORDER]、[OrderOperation.CONTACT_COUNTERPARTY]、
 * [OrderOperation.CONTINUE_PAYMENT] 直接抛出 `LOCAL_INVALID_REQUEST`。
 */
class RemoteOrderListRepository(
    private val api: OrderListApi
) : OrderListRepository {

    /**
     * Sends the role's wireValue and converts the data body with toOrderStatusCountsOrNull. Any
     * failure reaches the caller as an OrderListRemoteException.
     */
    override suspend fun loadCounts(role: IMallService.OrderRole): List<OrderStatusCount> =
        execute(
            fallback = "订单数量加载失败，请重试",
            call = { api.loadStatusCounts(role = role.wireValue) },
            map = { data -> data.toOrderStatusCountsOrNull() }
        )

    /**
     * lastId is passed through unchanged and orderNos stays null, so this is a plain list query by
     * role and tab status. Unlike loadTargeted, a null statusWireValue is sent as null here
     * instead of being replaced by 0.
     */
    override suspend fun loadPage(
        role: IMallService.OrderRole,
        tab: IMallService.OrderTab,
        lastId: String?
    ): OrderPage {
        // 售后 tab 直接返回空页，不发请求
        if (tab == IMallService.OrderTab.AFTER_SALE) {
            // hasMore is false, so callers have no reason to ask for a further page.
            return OrderPage(items = emptyList(), lastId = null, hasMore = false)
        }
        return execute(
            fallback = "订单列表加载失败，请重试",
            call = {
                api.loadOrders(
                    role = role.wireValue,
                    status = tab.statusWireValue,
                    lastId = lastId,
                    orderNos = null
                )
            },
            map = { data -> data.toOrderPageOrNull() }
        )
    }

    /**
     * 按订单号查询订单，再在本地过滤出订单号完全匹配的项。
     */
    override suspend fun loadTargeted(
        role: IMallService.OrderRole,
        tab: IMallService.OrderTab,
        orderNo: String
    ): List<OrderItem> {
        // Trimming runs first, so "  A123 " is sent as "A123". An all-space value throws before
        // any request.
        val stableOrderNo = orderNo.trim().ifBlank { throw localError("订单信息不可用") }
        // This check comes after the order-number check, so a blank number still throws on the
        // after-sale tab.
        if (tab == IMallService.OrderTab.AFTER_SALE) return emptyList()
        // The query by order number can return other orders, so only items equal to the trimmed
        // number are kept. A null status is sent as 0.
        return execute(
            fallback = "订单列表加载失败，请重试",
            call = {
                api.loadOrders(
                    role = role.wireValue,
                    status = tab.statusWireValue ?: 0,
                    lastId = null,
                    orderNos = listOf(stableOrderNo)
                )
            },
            map = { data -> data.toOrderPageOrNull() }
        ).items.filter { item -> item.orderNo == stableOrderNo }
    }

    /**
     * **订单操作路由核心**：按 [OrderOperation] 分发至对应接口，统一错误与成功处理。
     *
     * 危险操作（取消/关闭/删除）使用 [executeUnit]（不解析数据体）；
     * 配送类操作使用 [execute] 提取 [OrderActionResult.h5Url]。
     */
    override suspend fun execute(
        orderNo: String,
        operation: OrderOperation
    ): OrderActionResult {
        // Same trim and blank rule as loadTargeted, applied before any operation is routed.
        val stableOrderNo = orderNo.trim().ifBlank { throw localError("订单信息不可用") }
        return when (operation) {
            OrderOperation.CANCEL_ORDER -> executeUnit(
                fallback = "取消订单失败，请重试",
                call = { api.cancelOrder(OrderNoRequestDto(orderNo = stableOrderNo)) }
            )

            // Uses the same cancelOrder endpoint as CANCEL_ORDER. Only the fallback message
            // differs.
            OrderOperation.CLOSE_ORDER -> executeUnit(
                fallback = "关闭订单失败，请重试",
                call = { api.cancelOrder(OrderNoRequestDto(orderNo = stableOrderNo)) }
            )

            OrderOperation.DELETE_ORDER -> executeUnit(
                fallback = "删除订单失败，请重试",
                call = { api.deleteOrder(OrderNoRequestDto(orderNo = stableOrderNo)) }
            )

            // The action code comes from operation.wireValue. The h5Url is trimmed, so "  abc  "
            // becomes "abc", while null or "   " becomes null.
            OrderOperation.GO_SHIP,
            OrderOperation.DELIVERY_DETAIL,
            OrderOperation.DELIVERY_TRACK -> execute(
                fallback = "订单操作失败，请重试",
                call = {
                    api.executeAction(
                        OrderActionRequestDto(
                            orderNo = stableOrderNo,
                            actionCode = operation.wireValue
                        )
                    )
                },
                // 空白的 h5Url 视为无链接
                map = { data -> OrderActionResult(data?.h5Url?.trim()?.takeIf { it.isNotBlank() }) }
            )

            // 退款、联系对方、继续支付：直接抛异常
            OrderOperation.REFUND_ORDER,
            OrderOperation.CONTACT_COUNTERPARTY,
            OrderOperation.CONTINUE_PAYMENT -> throw localError("当前操作暂不可用")
        }
    }

    /**
     * 统一执行 + 错误处理模板方法。
     *
     * 调用接口并用 [map] 转换数据；失败时抛出 [OrderListRemoteException]，
     * 服务端消息为空时使用 [fallback]。
     */
    private suspend fun <T, R> execute(
        fallback: String,
        call: suspend () -> DefaultResponse<T>,
        map: (T?) -> R?
    ): R {
        // The response and its mapped data go to OrderListResponseParser together with the
        // fallback. last() waits for the flow's final emission, so intermediate states are
        // skipped.
        val result = DynaNetworkClient.safeApiCall({
            val response = call()
            OrderListResponseParser(response, map(response.data), fallback)
        }).last()
        // If the caller was cancelled while the call was in flight, this throws
        // CancellationException instead of returning a result or raising an error.
        coroutineContext.ensureActive()
        // Success data is cast to R without a check. An error with a blank message gets the
        // fallback, so "" becomes "取消订单失败，请重试". A final Loading emission raises
        // IllegalStateException.
        return when (result) {
            is ApiResult.Success -> result.data as R
            is ApiResult.Error -> throw OrderListRemoteException(
                code = result.exception.code,
                message = result.exception.message.ifBlank { fallback }
            )
            is ApiResult.Loading -> error("unreachable")
        }
    }

    /** 危险操作专用：不映射 data，成功时返回空的 [OrderActionResult] */
    private suspend fun executeUnit(
        fallback: String,
        call: suspend () -> DefaultResponse<Any?>
    ) : OrderActionResult = execute(fallback, call) { OrderActionResult() }

    private fun localError(message: String): OrderListRemoteException {
        return OrderListRemoteException(
            code = LOCAL_INVALID_REQUEST,
            message = message
        )
    }

    private companion object {
        const val ALL_STATUS: Int = 0
        /**
         * Marks errors raised locally, before any request is sent, so callers can tell them apart
         * from server codes.
         */
        const val LOCAL_INVALID_REQUEST: String = "LOCAL_INVALID_REQUEST"
    }
}
