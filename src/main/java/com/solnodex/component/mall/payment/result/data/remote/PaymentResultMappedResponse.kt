/*
 * Combines a raw payment query response with the result already mapped from it. Success holds only
 * when the envelope succeeded and a result exists.
 */
package com.solnodex.component.mall.payment.result.data.remote

import com.solnodex.component.mall.payment.result.PaymentQueryResult
import com.solnodex.lib.network.model.IResponseParser

internal class PaymentResultMappedResponse(
    private val response: PaymentQueryResponseDto<*>,
    private val result: PaymentQueryResult?
) : IResponseParser<PaymentQueryResult?> {
    /**
     * A successful envelope with a null result reports a validation failure. Any other failure
     * uses the server message, or a query-failure message when it is blank.
     */
    override val errorMessage: String get() {
        if (response.isSuccess() && result == null) {
            return "支付结果响应校验失败"
        }
        return response.errorMessage.ifBlank { "支付结果查询失败" }
    }

    /**
     * The code is taken from the envelope, so it can read "000000" even when isSuccess is false.
     */
    override val yCode: String get() = response.yCode

    override fun isSuccess(): Boolean {
        return response.isSuccess() && result != null
    }

    override val yData: PaymentQueryResult? get() = result
}
