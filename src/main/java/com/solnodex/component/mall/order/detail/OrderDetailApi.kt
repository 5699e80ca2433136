/*
 * Retrofit service for the order detail screen. A GET fetches an order by number and returns the
 * raw response body for the caller to parse. Three POST commands send a request body to run an
 * action, cancel an order or delete it, and each returns a DefaultResponse wrapping
 * OrderActionResponseDto.
 */
package com.solnodex.component.mall.order.detail

import com.solnodex.lib.network.model.DefaultResponse

import okhttp3.ResponseBody

import retrofit2.http.Query
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Body

interface OrderDetailApi {

    @GET("/dyna-trade/order/detail")
    suspend fun getOrderDetail(
        @Query("orderNo") orderNo: String
    ): ResponseBody

    @POST("/dyna-trade/order/action/execute")
    suspend fun executeOrderAction(@Body body: OrderActionCommandDto): DefaultResponse<OrderActionResponseDto>

    @POST("/dyna-trade/order/cancel")
    suspend fun cancelOrder(@Body body: OrderCancelCommandDto): DefaultResponse<OrderActionResponseDto>

    @POST("/dyna-trade/order/delete")
    suspend fun deleteOrder(@Body body: OrderDeleteCommandDto): DefaultResponse<OrderActionResponseDto>
}
