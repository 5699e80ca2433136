package com.solnodex.symphony.record

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.symphony.R

@Composable
fun LazyItemScope.coverSpacer() {
    // A fixed 162dp empty row that takes up vertical space in the list while drawing nothing.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(162.dp)
    )
}

/**
 * The four numbered placeholder functions each call CoverPlaceHolder with no arguments, so they
 * render the same thing.
 */
@Composable
fun coverPlaceHolderOne() {
    CoverPlaceHolder()
}

@Composable
fun coverPlaceHolderTwo() {
    CoverPlaceHolder()
}

@Composable
fun coverPlaceHolderThree() {
    CoverPlaceHolder()
}

@Composable
fun LazyItemScope.pleaseFillBarcodeTip() {
    // No modifier is set, so this item's size follows the text.
    Text(
        text = stringResource(R.string.please_fill_in_record_barcode_first),
        style = DynaTextStyles.bodyMedium.composeStyle,
        color = DynaColors.primary
    )
}

@Composable
fun coverPlaceHolderFour() {
    CoverPlaceHolder()
}
