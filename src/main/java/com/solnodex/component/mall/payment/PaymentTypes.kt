package com.solnodex.component.mall.payment

/** Where a payment SDK is launched from (the Android form is AndroidPaymentPlatformContext). */
interface PlatformContext

/** A channel's own launch parameters (Alipay's are AlipayAndroidParameters). */
interface PaymentParameters

/** An event the host passes back to the payment SDK tool while a session is open. */
interface PaymentEvent
