package com.solnodex.symphony.record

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
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item, such as the
 * end of a list.
 */
@Composable
fun LazyItemScope.noMoreDataItem() {
    // Height is set before padding, so the row stays 46dp in total and the text is centred in the
    // upper 34dp, leaving 12dp below it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .padding(bottom = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.no_more_data),
            color = DynaColor.designColorA9,
            fontSize = 12.sp,
            lineHeight = 18.sp
        )
    }
}

@Composable
fun LazyItemScope.myUploadedTopTip() {
    // The 10dp top and 30dp bottom padding set the gap above and below this tip.
    Text(
        modifier = Modifier.padding(top = 10.dp, bottom = 30.dp),
        text = stringResource(id = R.string.my_uploaded_top_tip),
        color = DynaColor.designColorA8,
        style = AppTextStyles.BODY_FUNCTION_SL.toComposeTextStyle(),
    )
}
