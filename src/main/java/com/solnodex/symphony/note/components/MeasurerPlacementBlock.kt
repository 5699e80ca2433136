/*
 * Wraps the placement step of a constraint layout pass as a plain function object that is applied
 * to a PlacementScope. The file-wide suppression lets it reach the library's internal Measurer2
 * members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnodex.symphony.note.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

/** Places the measured children through the measurer */
internal class MeasurerPlacementBlock(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        // performLayout is an extension declared inside the measurer, so with(measurer) is needed
        // to call it on the placement scope with the children and their measured placeables.
        with(measurer) { placementScope.performLayout(measurables, placeableMap) }
    }
}
