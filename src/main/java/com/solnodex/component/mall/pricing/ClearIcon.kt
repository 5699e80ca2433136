/*
 * Draws a 20 dp clear icon from the shared common UI drawable. It uses this module's string
 * resource as its accessibility description.
 */
package com.solnodex.component.mall.pricing

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.R as CommonUiR
import com.solnodex.component.mall.impl.R

@Composable
internal fun clearIcon() {
    // Color.Unspecified skips tinting, so the drawable keeps its own colors instead of taking the
    // theme's content color.
    Icon(
        painter = painterResource(CommonUiR.drawable.common_ui_ic_dyna_res_20_clear),
        contentDescription = stringResource(R.string.component_mall_amount_clear),
        modifier = Modifier.size(20.dp),
        tint = Color.Unspecified,
    )
}
