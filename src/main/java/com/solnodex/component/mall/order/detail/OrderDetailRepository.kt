package com.solnodex.component.mall.order.detail

/**
 * Every call is keyed by order number; actions return an OrderActionResult.
 */
interface OrderDetailRepository {
    suspend fun load(orderNo: String): MallOrderDetail
    suspend fun execute(orderNo: String, operationCode: String): OrderActionResult
    suspend fun cancel(orderNo: String): OrderActionResult
    suspend fun delete(orderNo: String): OrderActionResult
}
