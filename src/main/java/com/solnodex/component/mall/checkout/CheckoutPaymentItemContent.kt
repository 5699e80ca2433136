package com.solnodex.component.mall.checkout

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Item content for the payment channel list: one row per channel, selecting it on click.
private fun checkoutPaymentItemContent(
    items: List<MallCheckoutPaymentChannel>,
    content: MallCheckoutContentState,
    onIntent: (MallCheckoutIntent) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val channel = items[index]
    CheckoutPaymentRow(
        channel = channel,
        selected = channel.channel == content.selectedPaymentChannel,
        onClick = { onIntent(MallCheckoutIntent.PaymentChannelSelected(channel.channel)) },
    )
}
