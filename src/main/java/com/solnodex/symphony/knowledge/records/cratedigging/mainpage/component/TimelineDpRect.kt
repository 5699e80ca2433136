/*
 * Describes a rectangle in Dp by its x, y origin plus width and height.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.ui.unit.Dp

internal data class TimelineDpRect(
    val x: Dp,
    val y: Dp,
    val width: Dp,
    val height: Dp
)
