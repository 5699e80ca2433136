package com.solnodex.symphony.note.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.typography.toComposeTextStyle
import com.solnodex.symphony.widget.compose.BadgePlaceHolder

/**
 * 渲染评论区 Badge 占位
 */
internal val badgePlaceHolderContent: @Composable () -> Unit = {
    BadgePlaceHolder()
}

/**
 * 渲染"来抢个首评吧"居中提示项
 */
internal val firstCommentHintItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 44.dp, bottom = 30.dp),
        contentAlignment = Alignment.Center
    ) {
        // The hint sits centred in a full-width box, 44 dp below the item above it and 30 dp above
        // the next. The LazyItemScope receiver lets this lambda be passed directly as a lazy list
        // item.
        Text(
            text = "来抢个首评吧",
            color = DynaColors.tertiary,
            style = DynaTextStyles.bodyMedium.toComposeTextStyle()
        )
    }
}

/**
 * 渲染另一处评论区 Badge 占位
 */
internal val secondBadgePlaceHolderContent: @Composable () -> Unit = {
    BadgePlaceHolder()
}
