/*
 * Passes a release card's data to DynaRecordCover, so every release card draws its cover through
 * one shared component.
 */
package com.solnodex.functional.ui.record

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * 发行卡片的默认封面：按 [coverSize] 绘制唱片封面（介质类型、分盒标签）。
 * [highlighted] 时按 [index] 显示排名角标（仅 1～3 有图标）。
 */
@Composable
fun DynaReleaseCover(
    data: ReleaseCardData,
    coverSize: Dp,
    highlighted: Boolean = false,
    index: Int = 0,
    modifier: Modifier = Modifier,
) {
    // The highlight flag and the list index become the rank badge settings.
    DynaRecordCover(
        coverUrl = data.imageUrl,
        size = coverSize,
        mediumType = data.releaseFormatType,
        showRank = highlighted,
        rank = index,
        archiveIndex = data.archiveIndex,
        archiveCount = data.archiveCount,
        modifier = modifier,
    )
}
