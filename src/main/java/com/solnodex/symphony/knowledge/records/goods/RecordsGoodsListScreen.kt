package com.solnodex.symphony.knowledge.records.goods

import androidx.compose.foundation.background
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
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.R
import com.solnodex.symphony.widget.compose.ComposeCDRefreshHeader
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

@Composable
private fun refreshHeader(state: SwipeRefreshState) {
    // The grey background fills the area behind the pull-down header.
    ComposeCDRefreshHeader(state, modifier = Modifier.background(DynaColor.colorEBEBEB))
}

@Composable
private fun LazyItemScope.noMoreDataFooter() {
    // The 46 dp height includes the 12 dp bottom padding, so the text is centred in the upper 34
    // dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .padding(bottom = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.no_more_data),
            fontSize = 12.sp,
            color = DynaColor.designColorA9,
            lineHeight = 18.sp,
        )
    }
}
