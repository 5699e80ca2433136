/*
 * Events fed into checkout, from Start with a product through address, seller, remark, payment
 * channel, Submit and Dismiss.
 */
package com.solnodex.component.mall.checkout

import com.solnodex.component.mall.api.address.MallAddress

sealed interface MallCheckoutIntent {
    data class Start(val product: MallCheckoutProduct) : MallCheckoutIntent
    data object RetryFreight : MallCheckoutIntent
    data object AddressClicked : MallCheckoutIntent
    data class AddressSelected(val address: MallAddress) : MallCheckoutIntent
    data object SellerClicked : MallCheckoutIntent
    data object EditRemark : MallCheckoutIntent
    /**
     * Holds the whole current draft text, not a change; the remark flow then ends with
     * ConfirmRemark or CancelRemark, which carry no payload.
     */
    data class RemarkChanged(val value: String) : MallCheckoutIntent
    data object ConfirmRemark : MallCheckoutIntent
    data object CancelRemark : MallCheckoutIntent
    data class PaymentChannelSelected(val channel: String) : MallCheckoutIntent
    data object Submit : MallCheckoutIntent
    data object Dismiss : MallCheckoutIntent
}
