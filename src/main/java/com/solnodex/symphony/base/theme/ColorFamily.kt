/*
 * Bundles a color and its container color with the content colors drawn on each.
 */
package com.solnodex.symphony.base.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class ColorFamily(
    val color: Color,
    val onColor: Color,
    val colorContainer: Color,
    val onColorContainer: Color
)
