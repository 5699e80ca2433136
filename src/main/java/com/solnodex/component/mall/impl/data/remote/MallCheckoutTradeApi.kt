package com.solnodex.component.mall.impl.data.remote

import com.solnodex.lib.network.model.DefaultResponse
import unnamed.ds7
import unnamed.nf3
import unnamed.ry6
import unnamed.t60

/**
 * Every call returns the DefaultResponse envelope rather than the bare DTO, so success must be
 * read from the envelope.
 */
internal interface MallCheckoutTradeApi {
    @nf3("/dyna-trade/order/confirm")
    suspend fun confirmOrder(
        @ds7("productId") productId: Long,
        @ds7("productVersion") productVersion: Int,
        @ds7("skuCode") skuCode: String,
    ): DefaultResponse<MallOrderConfirmResponseDto>

    @ry6("/dyna-trade/order/create")
    suspend fun createOrder(
        @t60 body: MallOrderCreateRequestDto,
    ): DefaultResponse<MallOrderCreateResponseDto>

    @ry6("/dyna-trade/order/freight/estimate")
    suspend fun estimateOrderFreight(
        @t60 body: MallFreightEstimateRequestDto,
    ): DefaultResponse<MallFreightEstimateResponseDto>

    /**
     * Takes no parameters. The channels come back as a list inside the envelope.
     */
    @nf3("/dyna-trade/payment/payment-channel-list")
    suspend fun loadPaymentChannels(): DefaultResponse<List<MallPaymentChannelDto>>

    @ry6("/dyna-trade/payment/payment-create")
    suspend fun createPayment(
        @t60 body: MallPaymentCreateRequestDto,
    ): DefaultResponse<MallPaymentCreateResponseDto>
}
