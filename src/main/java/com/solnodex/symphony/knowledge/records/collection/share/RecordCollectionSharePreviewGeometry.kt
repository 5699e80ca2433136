/*
 * The share preview's position and size, each given in dp as a Float.
 */
package com.solnodex.symphony.knowledge.records.collection.share

data class RecordCollectionSharePreviewGeometry(
    val leftDp: Float,
    val topDp: Float,
    val widthDp: Float,
    val heightDp: Float,
)
