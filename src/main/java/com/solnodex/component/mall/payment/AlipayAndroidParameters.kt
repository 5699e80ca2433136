/*
 * Payment parameters for Alipay on Android: order string, loading flag, sandbox switch.
 */
package com.solnodex.component.mall.payment


data class AlipayAndroidParameters(
    val orderString: String,
    val showPayLoading: Boolean,
    val isSandbox: Boolean = false
) : PaymentParameters
