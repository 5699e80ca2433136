/*
 * Retrofit suspend endpoints that fetch the service-fee policy and its description, both wrapped
 * in the same response envelope type.
 */
package com.solnodex.component.mall.impl.data.remote

import retrofit2.http.GET

interface MallServiceFeeApi {
    @GET("/dyna-trade/payment/service-fee-policy")
    suspend fun getServiceFeePolicy(): MallServiceFeeResponseDto<MallServiceFeePolicyDto>

    @GET("/dyna-trade/payment/service-fee-description")
    suspend fun getServiceFeeDescription(): MallServiceFeeResponseDto<MallServiceFeeDescriptionDto>
}
