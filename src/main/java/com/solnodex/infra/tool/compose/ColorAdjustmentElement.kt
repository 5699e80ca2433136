/*
 * Describes the colorAdjustment modifier as plain data. Compose calls create once to build a
 * ColorAdjustmentNode. Elements are compared by data-class equality on both floats, and when they
 * differ Compose calls update, which pushes the new values into the existing node instead of
 * building a new one.
 */
package com.solnodex.infra.tool.compose

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal data class ColorAdjustmentElement(
    val saturation: Float,
    val brightness: Float,
) : ModifierNodeElement<ColorAdjustmentNode>() {

    override fun create(): ColorAdjustmentNode {
        return ColorAdjustmentNode(
            saturation = saturation,
            brightness = brightness
        )
    }

    override fun update(node: ColorAdjustmentNode) {
        node.updateParameters(saturation, brightness)
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "colorAdjustment"
        properties["saturation"] = saturation
        properties["brightness"] = brightness
    }
}
