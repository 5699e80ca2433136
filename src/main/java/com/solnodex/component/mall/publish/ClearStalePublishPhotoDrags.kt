/*
 * Drops drag and release state whose tile no longer appears among the ready tiles, so stale state
 * is not kept after the list changes.
 */
package com.solnodex.component.mall.publish

import androidx.compose.runtime.MutableState

/**
 * 拖拽源已不在就绪列表中（或就绪图片不足两张）时清除拖拽状态；释放动画的图片已不在就绪列表中时清除释放动画。
 */
internal fun clearStalePublishPhotoDrags(
    readyTileCount: Int,
    readyTileAnimationKeys: List<String>,
    readyTileSources: List<String>,
    activeDraggedTile: MutableState<PublishPhotoActiveDrag?>,
    releaseAnimation: MutableState<PublishPhotoReleaseAnimation?>,
) {
    val activeDrag = activeDraggedTile.value
    // With one tile or none there is nowhere to move to, so any active drag ends.
    if (activeDrag != null && (readyTileCount <= 1 || activeDrag.animationKey !in readyTileAnimationKeys)) {
        activeDraggedTile.value = null
    }
    val animation = releaseAnimation.value
    if (animation != null && animation.tileState.imageSource !in readyTileSources) {
        releaseAnimation.value = null
    }
}
