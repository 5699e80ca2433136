/*
 * Checkout screen content: product and quote state, plus address, remark, payment channels and
 * selected channel, each empty or null by default.
 */
package com.solnodex.component.mall.checkout

import com.solnodex.component.mall.api.address.MallAddress

data class MallCheckoutContentState(
    val product: MallCheckoutProduct,
    val selectedAddress: MallAddress? = null,
    val committedRemark: String = "",
    val quote: MallCheckoutQuoteState,
    val paymentChannels: List<MallCheckoutPaymentChannel> = emptyList(),
    val selectedPaymentChannel: String? = null,
)
