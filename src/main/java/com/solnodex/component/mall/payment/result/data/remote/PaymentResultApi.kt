/*
 * Retrofit endpoints for the payment result screen. One is a suspend query of a single payment by
 * its payment number, and the other is a parameterless fetch of help text. Both return the shared
 * response envelope.
 */
package com.solnodex.component.mall.payment.result.data.remote

import retrofit2.http.GET
import retrofit2.http.Query

internal interface PaymentResultApi {
    /**
     * paymentNo is sent as a URL query parameter.
     */
    @GET(PAYMENT_QUERY_PATH)
    suspend fun queryPayment(@Query("paymentNo") paymentNo: String): PaymentQueryResponseDto<PaymentQueryDto>

    @GET(PAYMENT_HELP_PATH)
    suspend fun getPaymentHelpDescription(): PaymentQueryResponseDto<PaymentHelpDescriptionDto>

    private companion object {
        private const val PAYMENT_QUERY_PATH = "/dyna-trade/payment/payment-query"
        private const val PAYMENT_HELP_PATH = "/dyna-trade/payment/payment-help-description"
    }
}
