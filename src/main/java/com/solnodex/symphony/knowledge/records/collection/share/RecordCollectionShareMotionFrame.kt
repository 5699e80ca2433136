/*
 * One blended state of the share card in dp, with an alpha for the statistics block.
 */
package com.solnodex.symphony.knowledge.records.collection.share

data class RecordCollectionShareMotionFrame(
    val statisticsAlpha: Float,
    val recordsTopDp: Float,
    val footerGapDp: Float,
    val footerTopDp: Float,
    val cardHeightDp: Float,
)
