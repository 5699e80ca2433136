/*
 * Draws one tappable payment channel row for the checkout sheet; the caller owns selection and
 * click handling.
 */
package com.solnodex.component.mall.checkout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One payment channel of the checkout sheet: its name and whether it is the selected one. */
@Composable
internal fun CheckoutPaymentRow(
    channel: MallCheckoutPaymentChannel,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The row and its RadioButton share the same onClick, so tapping the label or the button
    // raises the same selection.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight of 1f gives the name all the width the RadioButton does not need, which pushes
        // the button to the row's end.
        Text(text = channel.displayName, modifier = Modifier.weight(1f))
        RadioButton(selected = selected, onClick = onClick)
    }
}
