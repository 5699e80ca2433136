/*
 * Edges the fading edge modifier can fade; Bottom and End invert the alpha ramp.
 */
package com.solnodex.infra.tool.compose

enum class FadingEdgeSide {
    Top,
    Bottom,
    Start,
    End
}
