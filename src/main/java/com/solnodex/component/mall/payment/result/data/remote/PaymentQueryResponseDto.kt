/*
 * Generic envelope for payment endpoint responses that exposes code, message and data through the
 * network library's parser interface.
 */
package com.solnodex.component.mall.payment.result.data.remote

import com.solnodex.lib.network.model.IResponseParser
import com.google.gson.annotations.SerializedName

internal data class PaymentQueryResponseDto<T>(
    @SerializedName("code")
    val code: String?,
    @SerializedName("data")
    val data: T,
    @SerializedName("message")
    val message: String?,
    @SerializedName("success")
    val success: Boolean?
) : IResponseParser<T> {
    /**
     * A null message reads as an empty string, never null.
     */
    override val errorMessage: String get() = message ?: ""

    /**
     * A missing code reports as "-1".
     */
    override val yCode: String get() = code ?: "-1"

    override val yData: T get() = data

    /**
     * Success needs the flag to be exactly true and the code to be "000000"; a null flag, or
     * success true with any other code, counts as failure.
     */
    override fun isSuccess(): Boolean {
        return success == true && code == PAYMENT_QUERY_SUCCESS_CODE
    }

    private companion object {
        private const val PAYMENT_QUERY_SUCCESS_CODE = "000000"
    }
}
