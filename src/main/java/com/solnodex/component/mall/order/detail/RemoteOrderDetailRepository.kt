/*
 * Turns order-detail API calls into domain results or an OrderDetailException. Each public
 * operation hands the private execute a fallback message, an optional route path, a suspend call
 * and a mapper. execute runs the call through DynaNetworkClient.safeApiCall, wraps the response
 * and mapped value in OrderDetailResponseParser, and reads the last ApiResult the flow emits. Only
 * load passes a route path, so only detail loads write start, success, invalid_projection or
 * failure log stages.
 */
package com.solnodex.component.mall.order.detail

import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.lib.network.model.DefaultResponse
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.last
import java.util.concurrent.CancellationException

/**
 * Remote repository.
 */
class RemoteOrderDetailRepository(
    private val api: OrderDetailApi = DynaNetworkClient.createApi(OrderDetailApi::class.java)
) : OrderDetailRepository {
    override suspend fun load(orderNo: String): MallOrderDetail {
        // The body is read as a raw string, logged, then decoded. A successful response whose
        // toModelOrNull returns null is logged as invalid_projection.
        return execute(fallback = "订单详情加载失败，请重试", routePath = "/dyna-trade/order/detail", call = {
            logOrderDetailDebugRequest(orderNo)
            api.getOrderDetail(orderNo).string().also(::logOrderDetailDebugResponse).let(::decodeOrderDetailResponse)
        }) { dto -> dto.toModelOrNull() }
    }

    override suspend fun cancel(orderNo: String): OrderActionResult {
        // cancel and delete ignore the response data and return an OrderActionResult with a null
        // h5Url.
        return execute(fallback = "取消订单失败，请重试", call = { api.cancelOrder(OrderCancelCommandDto(orderNo = orderNo)) }) { OrderActionResult(h5Url = null) }
    }

    override suspend fun delete(orderNo: String): OrderActionResult {
        return execute(fallback = "删除订单失败，请重试", call = { api.deleteOrder(OrderDeleteCommandDto(orderNo = orderNo)) }) { OrderActionResult(h5Url = null) }
    }

    /**
     * The caller's operationCode is sent to the API as actionCode.
     */
    override suspend fun execute(orderNo: String, operationCode: String): OrderActionResult {
        return execute(fallback = "订单操作失败，请重试", call = {
            api.executeOrderAction(OrderActionCommandDto(orderNo = orderNo, actionCode = operationCode))
        }) { response -> response.toActionResultOrNull() }
    }

    private suspend fun <D, T> execute(
        fallback: String,
        routePath: String? = null,
        call: suspend () -> DefaultResponse<D>,
        map: (D) -> T?
    ): T {
        // This flag is set inside the request lambda and read after it. When true, the failure log
        // is skipped because invalid_projection was already logged.
        var invalidProjection = false
        var cancellation: CancellationException? = null
        if (null != routePath) logOrderDetailRequest("start", routePath)
        val result = DynaNetworkClient.safeApiCall({
            try {
                val response = call()
                val projected = map(response.data)
                if (null != routePath && response.isSuccess()) {
                    val projectionIsNullable = null == projected
                    invalidProjection = projectionIsNullable
                    logOrderDetailRequest(
                        stage = if (projectionIsNullable) "invalid_projection" else "success",
                        routePath = routePath,
                        code = response.yCode,
                        bodyRenderable = !invalidProjection
                    )
                }
                OrderDetailResponseParser(
                    response = response,
                    value = projected,
                    fallback = fallback
                )
            } catch (exception: CancellationException) {
                // The exception is kept here so the check after result.last() can throw it again.
                cancellation = exception
                throw exception
            }
        })
        val value = result.last()
        // A cancellation caught inside the request is rethrown before the result is looked at
        cancellation?.let { throw it }
        // Throws if this coroutine was cancelled while the call ran, before any result is
        // returned.
        currentCoroutineContext().ensureActive()
        return when (value) {
            is ApiResult.Success -> value.data as T
            is ApiResult.Error -> {
                if (null != routePath && !invalidProjection) logOrderDetailRequest(
                    stage = "failure",
                    routePath = routePath,
                    code = value.exception.code,
                    bodyRenderable = false
                )
                // A blank server message, such as "" or "  ", is replaced by the operation's
                // fallback text.
                throw OrderDetailException(
                    code = value.exception.code,
                    message = value.exception.message.takeIf { it.isNotBlank() } ?: fallback
                )
            }
            is ApiResult.Loading -> error("unreachable")
        }
    }
}
