/*
 * Draws its content through a layer whose paint holds a colour matrix built from saturation and
 * brightness. The matrix must be rebuilt whenever either value changes: init builds it once, and
 * updateParameters rebuilds it and then requests a redraw.
 */
package com.solnodex.infra.tool.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.invalidateDraw

internal class ColorAdjustmentNode(
    var saturation: Float,
    var brightness: Float,
) : Modifier.Node(), DrawModifierNode {
    private val matrix = ColorMatrix()
    private val tempMatrix = ColorMatrix()
    private val paint = Paint()

    init {
        updateMatrix()
    }

    private fun updateMatrix() {
        // 先应用饱和度
        matrix.setToSaturation(saturation)
        // 再应用亮度（乘以 RGB 通道）
        if (brightness != 1f) {
            // Multiplies R, G and B by brightness and leaves alpha alone; for example, 0.5 halves
            // each colour channel.
            tempMatrix.setToScale(brightness, brightness, brightness, 1f)
            matrix *= tempMatrix
        }
        paint.colorFilter = ColorFilter.colorMatrix(matrix)
    }

    override fun ContentDrawScope.draw() {
        // With both values at 1 the matrix is the identity, so drawing goes straight through
        // without the offscreen layer.
        if (saturation == 1f && brightness == 1f) {
            drawContent()
        } else {
            val canvas = drawContext.canvas
            // Everything drawn until restore goes into a layer the size of the node, and the
            // paint's colour filter applies when that layer is composited.
            canvas.saveLayer(size.toRect(), paint)
            drawContent()
            canvas.restore()
        }
    }

    fun updateParameters(sat: Float, bright: Float) {
        // Equal values skip both the matrix rebuild and the redraw.
        if (saturation != sat || brightness != bright) {
            saturation = sat
            brightness = bright
            updateMatrix()
            invalidateDraw()
        }
    }
}
