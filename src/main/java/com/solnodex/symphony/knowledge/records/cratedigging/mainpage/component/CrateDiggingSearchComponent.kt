/*
 * Deprecated composable that accepts a modifier but emits no UI, so any caller renders nothing.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
@Deprecated("搜索 item 已废弃，不再渲染内容")
fun CrateDiggingSearchItem(modifier: Modifier = Modifier) {
    // 搜索 item 已废弃，不再渲染内容
}
