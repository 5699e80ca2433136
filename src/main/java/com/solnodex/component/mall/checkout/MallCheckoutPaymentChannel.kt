/*
 * Describes one selectable payment channel; the logo may be absent.
 */
package com.solnodex.component.mall.checkout

data class MallCheckoutPaymentChannel(
    val channel: String,
    val displayName: String,
    val invokeType: String,
    val logo: String?,
)
