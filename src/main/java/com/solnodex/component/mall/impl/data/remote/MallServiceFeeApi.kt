package com.solnodex.component.mall.impl.data.remote

import unnamed.nf3

/**
 * Both endpoints take no parameters and share one response envelope.
 */
internal interface MallServiceFeeApi {
    @nf3("/dyna-trade/payment/service-fee-policy")
    suspend fun getServiceFeePolicy(): MallServiceFeeResponseDto<MallServiceFeePolicyDto>

    @nf3("/dyna-trade/payment/service-fee-description")
    suspend fun getServiceFeeDescription(): MallServiceFeeResponseDto<MallServiceFeeDescriptionDto>
}
