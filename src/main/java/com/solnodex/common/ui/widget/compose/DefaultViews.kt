/*
 * Draws a full-width footer of fixed 72dp height with one line of small text from the no-more-data
 * string resource, centred both ways.
 */
package com.solnodex.common.ui.widget.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.R
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles

/**
 * 默认的空视图（末尾没有更多内容）
 */
@Composable
fun DefaultNoMoreView() {
    // The fixed height keeps the footer the same size whatever the text measures.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.common_ui_no_more_data),
            color = DynaColors.quaternary,
            style = DynaTextStyles.bodySmall.composeStyle,
        )
    }
}
