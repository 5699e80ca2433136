/*
 * Immutable record of an ongoing photo drag: start and hovered indexes, dragged tile, animation
 * key, starting sources, Offset.
 */
package com.solnodex.component.mall.publish

import androidx.compose.ui.geometry.Offset

internal data class PublishPhotoActiveDrag(
    val sourceIndex: Int,
    val hoverIndex: Int,
    val tileState: MallPublishPhotoTileState,
    val animationKey: String,
    val readySourcesAtStart: List<String>,
    val dragOffset: Offset
)
