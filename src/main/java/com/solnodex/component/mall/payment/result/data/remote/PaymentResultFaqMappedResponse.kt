/*
 * Combines a raw help response with FAQ content that was already mapped from it, so callers get
 * one parser result. Success requires both a successful envelope and non-null content.
 */
package com.solnodex.component.mall.payment.result.data.remote

import com.solnodex.component.mall.payment.result.PaymentResultFaqContent
import com.solnodex.lib.network.model.IResponseParser

internal class PaymentResultFaqMappedResponse(
    private val response: PaymentQueryResponseDto<*>,
    private val content: PaymentResultFaqContent?
) : IResponseParser<PaymentResultFaqContent?> {
    /**
     * When the envelope passed but mapping produced no content, a validation-failure message is
     * returned. Otherwise the server message is used, or a fetch-failure message when it is blank.
     */
    override val errorMessage: String get() {
        if (response.isSuccess() && content == null) {
            return "支付帮助响应校验失败"
        }
        return response.errorMessage.ifBlank { "支付帮助获取失败" }
    }

    /**
     * The code is passed through unchanged, so a validation failure still carries the server's
     * success code.
     */
    override val yCode: String get() = response.yCode

    override fun isSuccess(): Boolean {
        return response.isSuccess() && content != null
    }

    override val yData: PaymentResultFaqContent? get() = content
}
