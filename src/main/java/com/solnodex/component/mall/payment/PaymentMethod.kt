/*
 * Wraps the string naming a payment method, used as the adapter lookup key.
 */
package com.solnodex.component.mall.payment

@JvmInline
value class PaymentMethod(val value: String)
