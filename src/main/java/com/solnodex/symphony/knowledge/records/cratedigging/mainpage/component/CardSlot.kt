package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

/** Placement of one card slot: depth, anchor fraction, scale, scrim alpha and z order. */
internal data class CardSlot(
    val depth: Float,
    val anchorFraction: Float,
    val scale: Float,
    val scrimAlpha: Float,
    val z: Float,
)
