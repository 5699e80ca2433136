/*
 * Snapshot of one photo tile's release animation: source and target indices and offsets, tile
 * state, animation key, and the sources ready at start.
 */
package com.solnodex.component.mall.publish

import androidx.compose.ui.geometry.Offset

internal data class PublishPhotoReleaseAnimation(
    val id: Int,
    val sourceIndex: Int,
    val targetIndex: Int,
    val tileState: MallPublishPhotoTileState,
    val animationKey: String,
    val readySourcesAtStart: List<String>,
    val startOffset: Offset,
    val targetOffset: Offset,
)
