package com.solnodex.symphony.note.topic.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.symphony.R

/**
 * 无更多数据的底部提示
 */
@Composable
internal fun LazyItemScope.noMoreDataFooter() {
    // The LazyItemScope receiver limits this to lazy list items. The footer takes 16dp of top
    // padding plus a 40dp row, 56dp in all, with the text centred.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
            .height(40.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.no_more_data),
            style = DynaTextStyles.bodySmall.composeStyle,
            color = DynaColors.quaternary
        )
    }
}
