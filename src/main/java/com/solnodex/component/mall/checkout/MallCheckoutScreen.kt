/*
 * Draws the checkout sheet purely from a MallCheckoutUiState and turns every tap or text change
 * into a MallCheckoutIntent passed to onIntent, keeping no state of its own. Flags on the state
 * gate interaction: canDismiss for close, contentEditable for the address and remark lines, and
 * submitButtonEnabled with submitText for the pay button. The remark area switches between a
 * read-only line and an inline editor depending on whether noteEditor is set.
 */
package com.solnodex.component.mall.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.solnodex.lib.image.compose.DynaImageContent

/**
 * The checkout sheet over the product detail page: product, shipping address, freight, remark,
 * payment channel and the pay button. Shown while the checkout state is visible.
 */
@Composable
internal fun MallCheckoutScreen(
    state: MallCheckoutUiState,
    onIntent: (MallCheckoutIntent) -> Unit,
) {
    // A hidden state draws nothing, even if content is present.
    if (!state.visible) return
    // A visible state without content also draws nothing, so the sheet never shows with empty
    // fields.
    val content = state.content ?: return
    // The full-screen tinted Box sits behind the sheet, and the sheet Column is aligned to its
    // bottom.
    Box(modifier = Modifier.fillMaxSize().background(Color(0x66000000))) {
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "确认订单", modifier = Modifier.weight(1f))
                // Close is disabled whenever canDismiss is false.
                TextButton(onClick = { onIntent(MallCheckoutIntent.Dismiss) }, enabled = state.canDismiss) { Text("关闭") }
            }
            val product = content.product
            Text(
                text = product.sellerName,
                modifier = Modifier.clickable { onIntent(MallCheckoutIntent.SellerClicked) },
            )
            // The image is drawn only when imageUrl is non-null.
            product.imageUrl?.let { DynaImageContent(it, Modifier.size(72.dp), contentDescription = product.title) }
            Text(product.title)
            Text(product.artist)
            Text(product.releaseMetaText)
            Text("${product.conditionChipText} ${product.sleeveConditionChipText}")
            // The price goes through checkoutMoneyText, the same formatter used for the freight
            // amount below.
            Text("￥${product.priceAmountYuan.checkoutMoneyText()}")
            val address = content.selectedAddress
            // A null address shows the add-address prompt. Otherwise the name and mobile sit on
            // the first line and the region parts are joined with no separators, with a null
            // townName contributing nothing. Taps send AddressClicked only while contentEditable
            // is true.
            Text(
                text = address?.let {
                    "${it.contactName} ${it.mobile}\n${it.provinceName}${it.cityName}${it.districtName}${it.townName.orEmpty()}${it.address}"
                } ?: "请添加收货地址",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = state.contentEditable) { onIntent(MallCheckoutIntent.AddressClicked) }
                    .padding(vertical = 8.dp),
            )
            // The branches cover each quote state. Only Failure offers a retry, which sends
            // RetryFreight; MissingAddress and Unavailable are matched by equality as single
            // objects.
            when (val quote = content.quote) {
                is MallCheckoutQuoteState.Loading -> Text("运费计算中")
                is MallCheckoutQuoteState.Ready -> Text("运费 ￥${quote.amountYuan.checkoutMoneyText()}")
                is MallCheckoutQuoteState.Failure -> Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(quote.message)
                    TextButton(onClick = { onIntent(MallCheckoutIntent.RetryFreight) }) { Text("重试") }
                }
                MallCheckoutQuoteState.MissingAddress -> Text("运费 请先选择收货地址")
                MallCheckoutQuoteState.Unavailable -> Text("运费暂不可用")
            }
            val editor = state.noteEditor
            // With no editor open, the committed remark is shown read-only. A blank remark shows
            // the placeholder, and tapping opens editing only while contentEditable is true.
            if (editor == null) {
                Text(
                    text = content.committedRemark.ifBlank { "备注" },
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = state.contentEditable) { onIntent(MallCheckoutIntent.EditRemark) }
                        .padding(vertical = 8.dp),
                )
            } else {
                // The field shows editor.draft and sends each change as RemarkChanged, so typed
                // text appears only once the new state comes back with the updated draft.
                TextField(
                    value = editor.draft,
                    onValueChange = { onIntent(MallCheckoutIntent.RemarkChanged(it)) },
                    modifier = Modifier.fillMaxWidth(),
                )
                // The counter line is drawn only when counterText is non-null.
                editor.counterText?.let { Text(it) }
                Row {
                    TextButton(onClick = { onIntent(MallCheckoutIntent.CancelRemark) }) { Text("取消") }
                    // Cancel is always enabled, while Confirm follows editor.confirmEnabled.
                    TextButton(onClick = { onIntent(MallCheckoutIntent.ConfirmRemark) }, enabled = editor.confirmEnabled) { Text("确定") }
                }
            }
            // A row is marked selected only when its channel equals selectedPaymentChannel, and
            // tapping a row sends that channel.
            content.paymentChannels.forEach { channel ->
                CheckoutPaymentRow(
                    channel = channel,
                    selected = channel.channel == content.selectedPaymentChannel,
                    onClick = { onIntent(MallCheckoutIntent.PaymentChannelSelected(channel.channel)) },
                )
            }
            // Submit is gated by submitButtonEnabled, and its label comes from the state.
            Button(
                onClick = { onIntent(MallCheckoutIntent.Submit) },
                enabled = state.submitButtonEnabled,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(state.submitText) }
        }
    }
}
