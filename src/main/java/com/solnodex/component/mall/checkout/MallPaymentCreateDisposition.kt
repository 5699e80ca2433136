package com.solnodex.component.mall.checkout

import com.solnodex.component.mall.payment.AlipayAndroidParameters

/**
 * What to do after creating a payment; anything unrecognised maps to FailClosed.
 */
public sealed interface MallPaymentCreateDisposition {
    public data object OpenResult : MallPaymentCreateDisposition

    public data class LaunchSdk(
        val parameters: AlipayAndroidParameters,
    ) : MallPaymentCreateDisposition

    public data object FailClosed : MallPaymentCreateDisposition
}
