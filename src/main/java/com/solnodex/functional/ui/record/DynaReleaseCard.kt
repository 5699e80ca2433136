package com.solnodex.functional.ui.record

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * 默认的发行版封面：按给定尺寸绘制唱片封面及其归档信息。
 */
internal val DefaultReleaseCardCover: @Composable (ReleaseCardData, Dp, Boolean, Int) -> Unit =
    { data, size, isPlaying, playbackState ->
        DynaRecordCover(
            coverUrl = data.imageUrl,
            isOffline = data.isOffline,
            size = size,
            mediumType = data.releaseFormatType,
            showRank = isPlaying,
            rank = playbackState,
            subFormatType = data.releaseSubFormatType,
            archiveIndex = data.archiveIndex,
            archiveCount = data.archiveCount,
        )
    }
