/*
 * Decides what the client does after a payment is created: open the result screen, launch the
 * Alipay SDK, or fail closed. Checks run in a fixed order. Any blank order, payment or product id
 * fails. A status other than INIT or PROCESSING also fails. A result with no invoke data opens the
 * result screen only when the status is PROCESSING. Otherwise the SDK launches only for an Alipay
 * or sandbox channel with type APP_ORDER_STRING and a non-blank payload.
 */
package com.solnodex.component.mall.checkout

import com.solnodex.component.mall.payment.AlipayAndroidParameters

public sealed interface MallPaymentCreateDisposition {
    public data object OpenResult : MallPaymentCreateDisposition

    public data class LaunchSdk(
        val parameters: AlipayAndroidParameters,
    ) : MallPaymentCreateDisposition

    public data object FailClosed : MallPaymentCreateDisposition
}

private const val PAYMENT_INIT: String = "INIT"

private const val PAYMENT_PROCESSING: String = "PROCESSING"

private const val ALIPAY_CHANNEL: String = "ALIPAY"

private const val ALIPAY_SANDBOX_CHANNEL: String = "ALIPAY_SANDBOX"

private const val APP_ORDER_STRING: String = "APP_ORDER_STRING"

public fun MallPaymentCreateResult.disposition(): MallPaymentCreateDisposition {
    if (context.orderNo.isBlank() || context.paymentNo.isBlank() || context.productId.isBlank()) {
        return MallPaymentCreateDisposition.FailClosed
    }
    if (context.status !in setOf(PAYMENT_INIT, PAYMENT_PROCESSING)) {
        return MallPaymentCreateDisposition.FailClosed
    }
    if (invokeType == null && invokePayload == null) {
        // For example, status INIT with no invoke type or payload fails, while PROCESSING opens
        // the result screen.
        return if (context.status == PAYMENT_PROCESSING) {
            MallPaymentCreateDisposition.OpenResult
        } else {
            MallPaymentCreateDisposition.FailClosed
        }
    }
    return if (
        context.channel in setOf(ALIPAY_CHANNEL, ALIPAY_SANDBOX_CHANNEL) &&
        invokeType == APP_ORDER_STRING &&
        !invokePayload.isNullOrBlank()
    ) {
        // The sandbox flag is true only for the ALIPAY_SANDBOX channel.
        MallPaymentCreateDisposition.LaunchSdk(
            AlipayAndroidParameters(
                orderString = invokePayload,
                showPayLoading = true,
                isSandbox = context.channel == ALIPAY_SANDBOX_CHANNEL,
            ),
        )
    } else {
        MallPaymentCreateDisposition.FailClosed
    }
}
