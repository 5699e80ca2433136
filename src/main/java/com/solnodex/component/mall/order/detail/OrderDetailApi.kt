package com.solnodex.component.mall.order.detail

import com.solnodex.lib.network.model.DefaultResponse

import okhttp3.ResponseBody

import unnamed.ds7
import unnamed.nf3
import unnamed.ry6
import unnamed.t60

interface OrderDetailApi {

    /**
     * Returns the raw body, not a DefaultResponse wrapper, so the caller parses the detail itself.
     */
    @nf3("/dyna-trade/order/detail")
    suspend fun getOrderDetail(
        @ds7("orderNo") orderNo: String
    ): ResponseBody

    /**
     * All three order writes share the OrderActionResponseDto result type.
     */
    @ry6("/dyna-trade/order/action/execute")
    suspend fun executeOrderAction(@t60 body: OrderActionCommandDto): DefaultResponse<OrderActionResponseDto>

    @ry6("/dyna-trade/order/cancel")
    suspend fun cancelOrder(@t60 body: OrderCancelCommandDto): DefaultResponse<OrderActionResponseDto>

    @ry6("/dyna-trade/order/delete")
    suspend fun deleteOrder(@t60 body: OrderDeleteCommandDto): DefaultResponse<OrderActionResponseDto>
}
