/*
 * Typed wrapper for a session's string identifier, usually unboxed at runtime.
 */
package com.solnodex.component.mall.payment

@JvmInline
value class PaymentSdkSessionHandle(val value: String)
