/*
 * Retrofit suspend endpoints for the checkout trade flow: confirm an order, create it, estimate
 * freight, list payment channels and create a payment. Each call returns the server's
 * DefaultResponse envelope unchanged.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.lib.network.model.DefaultResponse
import retrofit2.http.Query
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Body

internal interface MallCheckoutTradeApi {
    /**
     * The three arguments are sent as URL query parameters, so the confirmation lookup is keyed by
     * product id, product version and SKU code.
     */
    @GET("/dyna-trade/order/confirm")
    suspend fun confirmOrder(
        @Query("productId") productId: Long,
        @Query("productVersion") productVersion: Int,
        @Query("skuCode") skuCode: String,
    ): DefaultResponse<MallOrderConfirmResponseDto>

    @POST("/dyna-trade/order/create")
    suspend fun createOrder(
        @Body body: MallOrderCreateRequestDto,
    ): DefaultResponse<MallOrderCreateResponseDto>

    /**
     * The body carries string ids for the product, SKU and address; the response holds the freight
     * amount in two forms.
     */
    @POST("/dyna-trade/order/freight/estimate")
    suspend fun estimateOrderFreight(
        @Body body: MallFreightEstimateRequestDto,
    ): DefaultResponse<MallFreightEstimateResponseDto>

    /**
     * Takes no parameters; the payload is a list of payment channel DTOs.
     */
    @GET("/dyna-trade/payment/payment-channel-list")
    suspend fun loadPaymentChannels(): DefaultResponse<List<MallPaymentChannelDto>>

    @POST("/dyna-trade/payment/payment-create")
    suspend fun createPayment(
        @Body body: MallPaymentCreateRequestDto,
    ): DefaultResponse<MallPaymentCreateResponseDto>
}
