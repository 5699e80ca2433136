/*
 * Graphics-layer block that tilts, shrinks and fades an item in proportion to its distance from
 * the wheel center.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class WheelPickerItemGraphicsLayer(
    private val signedDistance: Float,
    private val distance: Float,
    private val cameraDistance: Float,
) : (GraphicsLayerScope) -> Unit {

    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            // At a signed distance of 0.5, this gives a rotation of -11 degrees, a scale of 0.96
            // and an alpha of 0.775.
            rotationX = -22f * signedDistance
            scaleX = 1f - distance * 0.08f
            scaleY = 1f - distance * 0.08f
            alpha = 1f - distance * 0.45f
            this.cameraDistance = this@WheelPickerItemGraphicsLayer.cameraDistance
        }
    }
}
