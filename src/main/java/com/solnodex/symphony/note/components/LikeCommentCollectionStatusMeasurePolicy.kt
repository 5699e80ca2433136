/*
 * Measures children through a shared Measurer2 against an inline-DSL constraint set and reports
 * the size the measurer returns. Placement is handed to MeasurerPlacementBlock along with the same
 * measurer, measurables and placeables map. Two MutableStates are read during measurement, so
 * Compose re-runs this measure whenever either is written. The remeasure-request state is the same
 * boolean that the remeasure click toggles.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnodex.symphony.note.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

internal class LikeCommentCollectionStatusMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // A fresh map each pass, passed to both performMeasure and the placement block, so
        // placement sees the same entries this measure produced.
        val placeables = mutableMapOf<Measurable, Placeable>()
        // Reading the state subscribes this measurement to content changes.
        this@LikeCommentCollectionStatusMeasurePolicy.contentTracker.value
        // The returned size becomes the layout size unchanged; constraints, direction and
        // optimization level all come from this pass or the constructor.
        val size = measurer.performMeasure(
            constraints, layoutDirection, constraintSet, measurables,
            placeables, optimizationLevel,
        )
        // Reading the state subscribes this measurement to remeasure requests.
        remeasureRequesterState.value
        return layout(
            size.width,
            size.height,
            placementBlock = MeasurerPlacementBlock(measurer, measurables, placeables),
        )
    }
}
