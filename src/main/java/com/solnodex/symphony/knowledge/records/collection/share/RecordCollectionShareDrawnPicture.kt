/*
 * Pairs a drawn Picture with the terminal generation count it was made for.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import android.graphics.Picture

internal data class RecordCollectionShareDrawnPicture(
    val terminalGeneration: Long,
    val picture: Picture,
)
