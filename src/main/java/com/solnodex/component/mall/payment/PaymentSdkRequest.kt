package com.solnodex.component.mall.payment

import unnamed.PaymentParameters
import unnamed.PlatformContext

data class PaymentSdkRequest(
    val paymentMethod: PaymentMethod,
    val parameters: PaymentParameters,
    val platformContext: PlatformContext,
)
