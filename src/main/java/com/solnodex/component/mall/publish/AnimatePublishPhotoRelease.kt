/*
 * Drives a shared offset through one pending release animation and records its id, so other code
 * can tell which release the offset currently belongs to.
 */
package com.solnodex.component.mall.publish

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * 先把偏移定位到释放起点，再播放到目标位置的动画，结束后清除仍是同一次的释放状态。
 */
internal suspend fun animatePublishPhotoRelease(
    releaseOffset: Animatable<Offset, AnimationVector2D>,
    releaseAnimation: MutableState<PublishPhotoReleaseAnimation?>,
    releaseOffsetAnimationId: MutableIntState,
) {
    val animation = releaseAnimation.value ?: return
    releaseOffset.snapTo(animation.startOffset)
    releaseOffsetAnimationId.intValue = animation.id
    releaseOffset.animateTo(animation.targetOffset)
    // animateTo suspends until the animation is done, and a newer release may have replaced the
    // state in the meantime; that newer release must not be cleared.
    if (releaseAnimation.value?.id == animation.id) {
        releaseAnimation.value = null
    }
}
