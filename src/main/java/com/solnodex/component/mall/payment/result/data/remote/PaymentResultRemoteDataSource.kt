/*
 * Queries a payment's result and loads payment-help FAQ content from a remote API, and maps both
 * into domain models for the two repository interfaces it implements. Each call runs the API
 * request through DynaNetworkClient.safeApiCall and waits for the flow's last ApiResult. It then
 * rethrows any cancellation captured inside the request and checks that the coroutine is still
 * active. Only after that does it return the success data or throw a domain exception. The private
 * mappers return null as soon as a required field is missing, blank or does not match the request.
 */
package com.solnodex.component.mall.payment.result.data.remote

import com.solnodex.component.mall.payment.result.PaymentQueryRepository
import com.solnodex.component.mall.payment.result.PaymentQueryResult
import com.solnodex.component.mall.payment.result.PaymentQueryStatus
import com.solnodex.component.mall.payment.result.PaymentResultDataException
import com.solnodex.component.mall.payment.result.PaymentResultFaqContent
import com.solnodex.component.mall.payment.result.PaymentResultFaqItem
import com.solnodex.component.mall.payment.result.PaymentResultFaqRepository
import com.solnodex.component.mall.payment.result.PaymentResultFaqUnavailableException
import com.solnodex.component.mall.payment.result.PaymentResultRouteInput
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.last

internal class PaymentResultRemoteDataSource(
    private val api: PaymentResultApi,
) : PaymentQueryRepository, PaymentResultFaqRepository {
    override suspend fun query(input: PaymentResultRouteInput): PaymentQueryResult {
        // Cancellation inside the network call is captured and rethrown after the flow completes.
        var cancellation: CancellationException? = null
        // The request's cancellation is stored before being rethrown, so it still reaches the
        // caller as cancellation even if the wrapper turns the exception into an Error result.
        val result = DynaNetworkClient.safeApiCall({
            try {
                val response = api.queryPayment(input.paymentNo)
                PaymentResultMappedResponse(
                    response = response,
                    result = response.data.toResultOrNull(input),
                )
            } catch (e: CancellationException) {
                cancellation = e
                throw e
            }
        }).last()
        cancellation?.let { throw it }
        // This also catches cancellation of the calling coroutine that happened outside the
        // request block, for example while the flow was finishing.
        coroutineContext.ensureActive()
        // The last emission is treated as final, so Loading is not expected here. An Error whose
        // message is blank falls back to PAYMENT_QUERY_ERROR.
        return when (result) {
            is ApiResult.Success -> result.data!!
            is ApiResult.Error -> throw PaymentResultDataException(
                message = result.exception.message.ifBlank { PAYMENT_QUERY_ERROR },
            )
            is ApiResult.Loading -> error("unreachable")
        }
    }

    override suspend fun load(): PaymentResultFaqContent {
        // Cancellation inside the network call is captured and rethrown after the flow completes.
        var cancellation: CancellationException? = null
        val result = DynaNetworkClient.safeApiCall({
            try {
                val response = api.getPaymentHelpDescription()
                PaymentResultFaqMappedResponse(
                    response = response,
                    content = response.data.toFaqContentOrNull(),
                )
            } catch (e: CancellationException) {
                cancellation = e
                throw e
            }
        }).last()
        cancellation?.let { throw it }
        coroutineContext.ensureActive()
        // Unlike query, every error here becomes the same FAQ-unavailable exception, and the
        // error's message is dropped.
        return when (result) {
            is ApiResult.Success -> result.data!!
            is ApiResult.Error -> throw PaymentResultFaqUnavailableException()
            is ApiResult.Loading -> error("unreachable")
        }
    }

    /**
     * Because mapIndexed is inline, the return null inside its lambda leaves this whole function.
     * One bad question or solution therefore discards the entire FAQ, not just that item.
     */
    private fun PaymentHelpDescriptionDto?.toFaqContentOrNull(): PaymentResultFaqContent? {
        val dto = this ?: return null
        val title = dto.title
            ?.takeIf(String::isNotBlank)
            ?: return null
        val items = dto.items
            ?.mapIndexed { index, item ->
                val question = item.question
                    ?.takeIf(String::isNotBlank)
                    ?: return null
                val solution = item.solution
                    ?.takeIf(String::isNotBlank)
                    ?: return null
                // Ids come from list position, so two items get payment-help-0 and payment-help-1,
                // and reordering the list changes them.
                PaymentResultFaqItem(
                    id = "payment-help-$index",
                    question = question,
                    answer = solution,
                )
            }
            ?: return null
        val faq = PaymentResultFaqContent(
            title = title,
            items = items,
        )
        // Even fully mapped content is returned only when it passes isDisplayable.
        return faq.takeIf(PaymentResultFaqContent::isDisplayable)
    }

    private fun PaymentQueryDto?.toResultOrNull(input: PaymentResultRouteInput): PaymentQueryResult? {
        val dto = this ?: return null
        val paymentNo = dto.paymentNo
            ?.takeIf(String::isNotBlank)
            ?: return null
        val orderNo = dto.orderNo
            ?.takeIf(String::isNotBlank)
            ?: return null
        // A response for a different payment or order is rejected, so the caller never receives
        // another payment's result.
        if (paymentNo != input.paymentNo || orderNo != input.orderNo) {
            return null
        }

        return PaymentQueryResult(
            orderNo = orderNo,
            paymentNo = paymentNo,
            status = dto.status
                ?.let { status -> PaymentQueryStatus.entries.firstOrNull { it.name == status } }
                ?: return null,
        )
    }

    private companion object {
        /**
         * Fallback message for a failed payment query when the error carries no usable text.
         */
        const val PAYMENT_QUERY_ERROR = "支付结果查询失败"
    }
}
