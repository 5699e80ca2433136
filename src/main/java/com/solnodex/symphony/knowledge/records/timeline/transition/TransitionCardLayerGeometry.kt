package com.solnodex.symphony.knowledge.records.timeline.transition

/**
 * 过渡卡片图层的平移与缩放。
 */
data class TransitionCardLayerGeometry(
    val translationX: Float,
    val translationY: Float,
    val scaleX: Float,
    val scaleY: Float,
)
