package com.solnodex.symphony.note.feed.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 *  Note 分页流列表配置
 *
 * - 控制 Paging 刷新行为以及列表间距、内边距与底部提示等展示细节
 */
data class NotePagingListConfig(
    val enableRefresh: Boolean = false,
    val itemSpacing: Dp = 12.dp,
    val contentPadding: PaddingValues = PaddingValues(
        start = 0.dp,
        top = 12.dp,
        end = 0.dp,
        bottom = 12.dp
    ),
    val showNoMore: Boolean = true,
    val smallMargin: Boolean = true,
    val hasBar: Boolean = true,
    val refreshIndicatorOffset: Dp = 0.dp,
    val refreshUseRandomAnimation: Boolean = true
)
